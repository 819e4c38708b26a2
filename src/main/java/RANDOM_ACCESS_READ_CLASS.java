/*
 * Extends RandomAccessFile with helpers that work on byte offsets. They find the last newline
 * before a position, read an inclusive byte range as a string, test single bytes, and rebuild the
 * file around an edit. WRITE leaves this file as it is: it copies the bytes before the edit, the
 * new text and the bytes after the edit into a temporary file in the user's home directory. It
 * copies in chunks of 2,000,000 bytes and shows progress in a frame title. Every method catches
 * its own errors, reporting them in a dialog or on standard output and returning 0, null or false.
 */
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class RANDOM_ACCESS_READ_CLASS extends RandomAccessFile {

//	インスタンス化
//	引数   ：	FILE   開くファイルのフルパス
//				MODE   開くときのモード  "r" or "rw"
    public RANDOM_ACCESS_READ_CLASS(String FILE, String MODE) throws FileNotFoundException {
    	super(FILE, MODE);
    }

// 	start_position以前で最後のLFのポイントを取得する（見つからなければ0）
//	引数	start_position		検索開始位置
// 			FILE_KUGIRI			ファイルの区切り（この2倍の範囲まで遡る）
	public  long LAST_LF_POINT(long start_position, long FILE_KUGIRI){
		long LAST_LF_POINT = start_position;
		String MOJI = "";
		byte[] bytes = new byte[1];
		long henkyaku =0;

		// Scans backward one byte at a time from start_position down to start_position -
		// 2*FILE_KUGIRI, clamped at 0, and returns the first '\n' offset found. For example, start
		// 5000 with FILE_KUGIRI 1000 checks offsets 5000 down to 3000. If no newline is found or
		// an error occurs, henkyaku gives 0.
		long chk_point = start_position - FILE_KUGIRI *2;
		if (chk_point <= 0)	{
            chk_point = 0;
		}
        try {
        	for (LAST_LF_POINT = start_position ;  LAST_LF_POINT >= chk_point ; LAST_LF_POINT--)  {
				seek(LAST_LF_POINT);
				read(bytes);
				// Each byte is decoded alone with the platform charset and compared with a
				// newline.
				MOJI = new String(bytes);
				if (MOJI.equals("\n")) {
					return LAST_LF_POINT;
				}
			}


		//  ////////////////////////////////	エラー
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,  "LAST_LF_POINT() 例外発生しました。\n" + e,
                                                    "エラー", 	JOptionPane.ERROR_MESSAGE);
		} catch (Error err) {
			JOptionPane.showMessageDialog(null,  "LAST_LF_POINT() エラー発生しました。\n" + err,
                                                    "エラー", 	JOptionPane.ERROR_MESSAGE);

		}
		return henkyaku;

	}


//	引数の範囲のファイルを文字列で取得
//	引数	start_readposition			読込開始位置
//			end_readposition 			読込終了位置
	public  String READ(long start_readposition, long end_readposition)  {
		String StrData = null;
		// Both ends are inclusive, so reading 10 to 19 allocates and reads 10 bytes, which are
		// decoded with the platform charset. On an error the method returns null.
		byte[] bytes = new byte[(int)(end_readposition - start_readposition  + 1)];
        try {

            seek(start_readposition);
            read(bytes);
            StrData = new String(bytes);
			bytes = null;

		//  ////////////////////////////////	エラー
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
                        "エラー発生しました。\n" + e,
                        "エラー", 	JOptionPane.ERROR_MESSAGE);
		} catch (Error err) {
			JOptionPane.showMessageDialog(null,
                        "エラー発生しました。\n" + err,
                        "エラー", 	JOptionPane.ERROR_MESSAGE);
		}

		return StrData;
	}

//	書き込みメソッド（一時ファイルへ前半・書き込み文字・後半の順に出力）
//	引数	start_writeposition		書き込み開始位置
//			end_writeposition 		書き込み終了位置
//			write_letter 			書き込み文字
//			frame					進捗をタイトルに表示するフレーム
	public boolean WRITE(long start_writeposition, long end_writeposition, String write_letter, JFrame frame)  {
			// fi_lg_write_upper is the chunk size, which bounds the byte array allocated per step.
			long lg_write_kugiri = 0, fi_lg_write_upper = 2000000, lg_temp_seek = 0, lg_write_kugiri_times = 0,  lg_last = 0;
			BufferedOutputStream bo = null;

        try {
			// ファイル先頭から書き込み開始位置までを一時ファイルへ出力
    	    bo = new BufferedOutputStream(new FileOutputStream(System.getProperty("user.home") + "/temp_write_hagaki.txt"));

			// Copies bytes 0 to start_writeposition-1 in chunk-sized steps, with the last step
			// taking the remainder: 4,500,000 gives lg_write_kugiri_times 2 and chunks of
			// 2,000,000, 2,000,000 and 500,000.
			lg_write_kugiri_times = start_writeposition / (fi_lg_write_upper);
			for (long i = 0  ; i  <= lg_write_kugiri_times ; i++)  {
				frame.setTitle("-------　書込前半　------- " + (i+1) + "/" + (lg_write_kugiri_times + 1));
				if (i ==lg_write_kugiri_times)  {
					lg_write_kugiri = start_writeposition - (fi_lg_write_upper) * i;
				} else {
					lg_write_kugiri = fi_lg_write_upper;
				}
 					byte[] bytes_WRITE_TOP = new byte[(int)lg_write_kugiri];  //区切り単位のバイト列
					lg_temp_seek = (fi_lg_write_upper) * i;
					seek(lg_temp_seek);
					read(bytes_WRITE_TOP);
        			bo.write(bytes_WRITE_TOP);
    		}
			// The new text is encoded with the platform charset.
			bo.write(write_letter.getBytes());
			// Counts the bytes after end_writeposition: a 100-byte file with end 89 leaves 10
			// (offsets 90 to 99). With none left, the temporary file is closed and the method
			// returns true.
			lg_last = length() - 1 - end_writeposition;

			if (lg_last <= 0)  {
				bo.flush();
				bo.close();
				return true;
			}

			lg_write_kugiri_times = lg_last / (fi_lg_write_upper);

			for (long i = 0  ; i  <= lg_write_kugiri_times ; i++) {
				frame.setTitle("-------　書込後半　------- " + (i+1) + "/" + (lg_write_kugiri_times + 1));
				if (i ==lg_write_kugiri_times)  {
					lg_write_kugiri = lg_last - (fi_lg_write_upper) * i;
				}else{
					lg_write_kugiri = fi_lg_write_upper;
				}
					byte[] bytes_WRITE_LAST = new byte[(int)lg_write_kugiri];
					// Tail chunks start right after end_writeposition and step forward by the
					// chunk size.
					lg_temp_seek = end_writeposition + 1 + (fi_lg_write_upper) * i;
    				seek(lg_temp_seek);

                    read(bytes_WRITE_LAST);
        			bo.write(bytes_WRITE_LAST);
			}
			bo.flush();
			bo.close();
			return true;     //  正常に書き込んだときだけtrue　を返す

		//  ////////////////////////////////	エラー
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "WRITE 例外が発生しました。\n " + e + " lg_write_kugiri " + lg_write_kugiri,
                                                    "例外", 	JOptionPane.ERROR_MESSAGE);
			// Any failure shows the chunk size in use and returns false.
			return false;
		} catch (Error err) {
			JOptionPane.showMessageDialog(null, "WRITE エラー発生しました。\n" + err + " lg_write_kugiri " + lg_write_kugiri,
                                                    "エラー", 	JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			// 失敗した時も一時ファイルを閉じる
			try {
				if (bo != null) bo.close();
			} catch (Exception e) {
			}
		}

	}

//	現在地点を取得
//	返り値	pointer  　現在地点
	public long SHOWFILEPOINTER() {
		long pointer = 0;
		try {
				// Returns the current offset, or 0 if it cannot be read.
				pointer = getFilePointer();
		} catch (Exception e) {
		System.out.println("エラー発生 :" + e);
		}
		return pointer;
	}

//	文字列ポイントがヌルかの判定
//	引数   start_position	判定ポジション位置
//  返り値  true		ヌルの場合
//  　　　  false		文字または例外発生の場合
    public boolean NULL_POINT(long start_position)  {
    	byte[] bytes =new byte[1];
        try {
            seek(start_position);
            read(bytes);
            // True only when the byte read is zero.
            if (bytes[0] == 0) {
            	return true;
            }
		} catch (Exception e) {
			System.out.println("エラー" + e);
		}
	    return false;
    }

//　　文字列ポイントのバイト値が0x80以上0xA0未満ならtrueを返す
//    引数　position   調べるポジション位置
//　　返り値　true　　該当する時
    public boolean BAIKAKU_POINT(long position)  {
    	int value = 0;
    	try {
    		seek(position);
    		value = read();
    		// read() gives 0 to 255: 0x85 (133) gives true and 0xA0 (160) gives false. At end of
    		// file read() gives -1, which is below the range, so the result is false.
    		if ((value >= 128)
    		 && (value < 160))
    		{
    			return true;
    		}else{
    			return false;
    		}
		 } catch (Exception e) {
		 	return false;
		 }
	}


}
