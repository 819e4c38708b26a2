/*
 * Text utilities for a text area's contents: they pad blank lines with a space, expand tabs, count
 * and strip CR characters, turn bare LF into CRLF, drop NUL characters, cut a string at the last
 * match of a separator, and write a hex dump. Most methods copy the input into a StringBuffer,
 * edit it in place index by index, and return a new String. The class keeps no state, so calls can
 * come in any order. Binary_out can be called repeatedly for one file, with first_times and
 * last_times marking the header and footer calls.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

class STRING_Class {

	//式エリアのスペースセット
	public String set_Space(String TEXT_AREA) {
		String str_set_Space = "";

		StringBuffer TEXT_AREA_BUFF = new StringBuffer(TEXT_AREA);

		//連続する改行の間にスペースを入れる
		//タブもdevelop用にはスペースに直す
		for (int i = 0; i < TEXT_AREA_BUFF.length(); i++) {
			// A newline preceded by another newline gets a space inserted at i, which pushes the
			// second newline to i+1; "a\n\nb" becomes "a\n \nb".
			if ((TEXT_AREA_BUFF.substring(i, i + 1)).equals("\n")) {
				//改行が同じ記号が連続した場合、スペースを挿入
				if (i > 0) {
					if (TEXT_AREA_BUFF.substring(i - 1, i).equals("\n")) {
						TEXT_AREA_BUFF = TEXT_AREA_BUFF.insert(i, " ");
					}
				} else {
					// 先頭の空行にもスペースを入れる
					TEXT_AREA_BUFF = TEXT_AREA_BUFF.insert(i, " ");
				}
			}
			// The tab becomes four spaces, and the loop then steps over them without further
			// change.
			if ((TEXT_AREA_BUFF.substring(i, i + 1)).equals("\t")) {
				//自分のタブは以下の４
				TEXT_AREA_BUFF = TEXT_AREA_BUFF.deleteCharAt(i);
				TEXT_AREA_BUFF = TEXT_AREA_BUFF.insert(i, "    ");
			}
		}
		str_set_Space = TEXT_AREA_BUFF.toString();

		return str_set_Space;
	}

	/**
	 * Counts CR characters one index at a time; "a\r\nb\r\n" gives 2.
	 */
	public long get_CR_Count(String TEXT_AREA) {
		StringBuffer TEXT_AREA_BUFF = new StringBuffer(TEXT_AREA);
		long lg = 0;
		for (int i = 0; i < TEXT_AREA_BUFF.length(); i++) {
			if ((TEXT_AREA_BUFF.substring(i, i + 1)).equals("\r")) {
				lg++;
			}
		}
		return lg;

	}

	//WINのLFに対しCRを挿入しCRLFの状態にする
	public String get_LF_Modify(String TEXT_AREA) {
		String str_set_Space = "";
		StringBuffer TEXT_AREA_BUFF = new StringBuffer(TEXT_AREA);
		for (int i = 0; i < TEXT_AREA_BUFF.length(); i++) {
			if ((TEXT_AREA_BUFF.substring(i, i + 1)).equals("\n")) {
				//直前がCRでないLFの前にCRを挿入
				if (i > 0) {
					if (!TEXT_AREA_BUFF.substring(i - 1, i).equals("\r")) {
						// After the insert, the CR sits at i and the LF at i+1, so the next pass
						// sees a CR before the LF and inserts nothing; "a\nb" becomes "a\r\nb".
						TEXT_AREA_BUFF = TEXT_AREA_BUFF.insert(i, "\r");
					}
				} else {
					// An LF at index 0 has no predecessor, so it always gets a CR.
					TEXT_AREA_BUFF = TEXT_AREA_BUFF.insert(i, "\r");
				}
			}
		}
		str_set_Space = TEXT_AREA_BUFF.toString();
		return str_set_Space;

	}

	//CRをすべて削除
	public String Delete_CR(String TEXT_AREA) {
		String temp = "";
		StringBuffer TEXT_AREA_BUFF = new StringBuffer(TEXT_AREA);
		for (int i = 0; i < TEXT_AREA_BUFF.length(); i++) {
			if ((TEXT_AREA_BUFF.substring(i, i + 1)).equals("\r")) {
				TEXT_AREA_BUFF = TEXT_AREA_BUFF.deleteCharAt(i);
				// Stepping back makes the character that slid into position i get checked too, so
				// runs of CRs are all removed.
				i--;
			}
		}
		temp = TEXT_AREA_BUFF.toString();
		return temp;
	}

	//NULL文字の削除。例16進数表記の00
	public String Delete_NULL(String TEXT_AREA) {
		String temp = "";
		StringBuffer TEXT_AREA_BUFF = new StringBuffer(TEXT_AREA);
		//''''''NULLを削除　０
		for (int i = 0; i < TEXT_AREA_BUFF.length(); i++) {
			byte[] by = TEXT_AREA_BUFF.substring(i, i + 1).getBytes();
			if (by[0] == 0) {
				TEXT_AREA_BUFF = TEXT_AREA_BUFF.deleteCharAt(i);
				i--;
			}
		}

		temp = TEXT_AREA_BUFF.toString();
		return temp;
	}



	//右から左にSeek_Mojiを探し、見つかった位置より前の部分を返す
	//見つからない場合は文字列全体を返す
	public String Right_Seek(String All_Moji, String Seek_Moji) {
		String temp = "";
		StringBuffer TEXT_AREA_BUFF = new StringBuffer(All_Moji);

		int i = 0;
		//'''Seek_Mojiを探す。
		for (i = TEXT_AREA_BUFF.length() - Seek_Moji.length(); i > 0; i--) {
			if (TEXT_AREA_BUFF.substring(i, i + Seek_Moji.length()).equals(Seek_Moji)) { break; }
		}
		// i ends at 0 (or below, for a string shorter than Seek_Moji) both when nothing matched and
		// when the only match is at index 0, and these cases return the whole string;
		// ("dir/sub/f", "/") stops at 7 and returns "dir/sub".
		if (i <= 0) {
			temp = TEXT_AREA_BUFF.toString();
		} else {
			temp = TEXT_AREA_BUFF.substring(0, i);
		}
		return temp;
	}



	//文字列を16進数表記にしてファイルに出力する（書けなければ false）
	public boolean Binary_out(String TEXT, File FILE1, boolean first_times, boolean last_times, boolean continue_write) {
		String moto_str = TEXT;
		String chunk = "";
		int kaisuu = 0;
		int kugiri_pri = 30;
		// 65 characters give 3 chunks (0-30, 30-60, 60-65); an exact multiple such as 60 leaves a
		// final empty chunk.
		kaisuu = (moto_str.length() / kugiri_pri) + 1;
		int henkan_size = 0;

		//ファイル出力を実装。
		//別ファイルに書き込み先を作成
		try {
			PrintWriter pr = null;
			continue_write = false;
			if (continue_write != false) {
				pr = new PrintWriter(new BufferedWriter(new FileWriter(FILE1.getAbsolutePath() + "_binary_result.txt", false)));
				System.out.println("追加書きは行わない");
			} else {
				// The output is appended to a file named after FILE1's absolute path plus
				// "_binary_result.txt".
				pr = new PrintWriter(new BufferedWriter(new FileWriter(FILE1.getAbsolutePath() + "_binary_result.txt", true)));
			}

			if (first_times) {
				Date now = new Date();
				pr.println("  ***** 処理を開始しました。*****  ( 【  】内が16進ﾊﾞｲﾅﾘ値。CRとLFは↓ )  " + now.toLocaleString());
				now = null;
			}
			for (int int_roop = 1; int_roop <= kaisuu; int_roop++) {
				henkan_size = (int_roop * kugiri_pri);
				//最後の区切りは文字列の長さまで
				if (henkan_size > moto_str.length()) { henkan_size = moto_str.length(); }

				chunk = moto_str.substring((int_roop - 1) * kugiri_pri, henkan_size);
				long nagasa = 0;
				String print_str = "";
				String kuguri_start = "【 ";
				String kuguri_end = " 】";
				int num = 0;

				pr.println();
				pr.flush();

				pr.println(chunk);

				pr.flush();
				pr.println("-----------------------------------------------------------------------------------------------------------------");
				pr.flush();



				for (num = 0; num < chunk.length(); num++) {
					String hitomoji_str = chunk.substring(num, num + 1);
					byte[] by = hitomoji_str.getBytes();

					//long2桁分を格納。
					String moji1 = Long.toHexString(by[0]).toUpperCase();

					//2桁をきれいにする
					int int_right_moji1_2 = moji1.length() - 2;
					// Long.toHexString sign-extends bytes of 0x80 and above, so only the last two
					// digits are kept; smaller values stay unpadded, so CR is "D".
					if (int_right_moji1_2 < 0) { int_right_moji1_2 = 0; }
					moji1 = moji1.substring(int_right_moji1_2);
					//16進数に直し、Ｘ値表記とする。

					if (by.length >= 2) {
						// 2 バイト以上の文字は、全バイトを続けて出す（UTF-8 の 3 バイト文字など）
						for (int b = 1; b < by.length; b++) {
							String moji2 = Long.toHexString(by[b]).toUpperCase();
							moji1 = moji1 + moji2.substring(moji2.length() - 2);
						}
						print_str = print_str + hitomoji_str + kuguri_start + moji1 + kuguri_end;
						nagasa = nagasa + 12;
					} else {

						//表示用にperchar処理
						//改行時、DとA
						if (moji1.equals("D")) {
							hitomoji_str = "↓";
						}
						if (moji1.equals("A")) {
							hitomoji_str = "↓";
						}
						print_str = print_str + hitomoji_str + kuguri_start + moji1 + kuguri_end;
						nagasa = nagasa + 9;
					}
					// Twelve single-byte characters reach 108, which is over 100, so the line is
					// written and the width resets.
					if (nagasa > 100) {
						pr.println(print_str);
						print_str = "";
						nagasa = 0;
					}
				}
				pr.println(print_str);
				pr.flush();

			}
			if (last_times) {
				Date now = new Date();
				pr.println("  ***** 処理が終了しました。*****  " + now.toLocaleString());
				now = null;
			}

			pr.close();
			pr = null;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
