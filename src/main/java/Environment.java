/*
 * Saves and restores the editor window's size, position, font and colours, plus shared print
 * settings, in a 29-line text file named hagaki.ini in the user's home directory, and on Windows
 * writes and runs batch files that start the program and change text-file associations. Set_Method
 * writes one value per line in a fixed order, and Get_Method reads the lines back by the same
 * index, so the two must change together. When the file is missing or any line fails to parse,
 * Get_Method shows first-run dialogs and falls back to defaults. Both paths then select matching
 * combo box entries, and the static print fields are shared with the printing code.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

class Environment{

	/**
	 * Set only by Get_Method after it reads the saved path; stays null until then, or if parsing
	 * fails before that point.
	 */
	private File   MOTO_FILE;                        // メモファイルの状態格納用
	/**
	 * Print font name, style and point size as text, kept static so the printing code and the
	 * combo boxes see the same values.
	 */
	public static String str_font  = "";             // 印刷とコンボボックス連動用
	public static String str_style = "";             // 印刷とコンボボックス連動用
	public static String str_point = "";             // 印刷とコンボボックス連動用
	/**
	 * Print margins, saved and restored as integers; first-run defaults are 80 top and bottom and
	 * 50 left and right.
	 */
	public static int  UP_MARGIN;                    // 印刷時の上マージン 
	public static int  DOWN_MARGIN;                  // 印刷時の下マージン 
	public static int  RIGHT_MARGIN;                 // 印刷時の右マージン 
	public static int  LEFT_MARGIN;                  // 印刷時の左マージン 
	public static int  PAPER_TYPE;                   // 用紙の大きさを格納

	
	//***************
	// 状態を保存する
	//***************
	public void Set_Method ( JFrame jfr_Frame, String str_Select_font, int int_Select_style, String str_Select_point,
					 		 String str_File_path, JTextArea jte_Edit_area ){

		// Each value goes to its own line, and its array index equals its line number counting
		// from zero, which is the index Get_Method reads it back from.
		try{
			// 書き込み準備
			PrintWriter pr = new PrintWriter(new BufferedWriter(new FileWriter(System.getProperty("user.home")+"/hagaki.ini")));	

 			// 書き込むデータを格納
 			String strData[] = new String[30];				// 入力文字列ごとに格納
 			
 			strData[0]  = String.valueOf(jfr_Frame.getSize().width);
 			pr.println(strData[0]);
			strData[1]  = String.valueOf(jfr_Frame.getSize().height);
 			pr.println(strData[1]);
			strData[2]  = String.valueOf((int) jfr_Frame.getLocation().getX());
 			pr.println(strData[2]);
			strData[3]  = String.valueOf((int) jfr_Frame.getLocation().getY());
 			pr.println(strData[3]);
			strData[4]  = str_Select_font;                       // フォント   
			pr.println(strData[4]);
			strData[5]  = String.valueOf(int_Select_style);      // スタイル     
			pr.println(strData[5]);
			strData[6]  = str_Select_point;                      // ポイント数    
 			pr.println(strData[6]);
			strData[7]  = str_File_path;                         // ファイルパス
			pr.println(strData[7]);
			// Colours are stored as the signed ARGB int from getRGB, so negative numbers are
			// normal here; Get_Method rebuilds them with new Color(int), which drops the alpha.
			strData[8]  = String.valueOf(jte_Edit_area.getBackground().getRGB());
			pr.println(strData[8]);
			strData[9]  = String.valueOf(jte_Edit_area.getForeground().getRGB());
 			pr.println(strData[9]);
			strData[10]  = String.valueOf(jte_Edit_area.getCaretColor().getRGB());
			pr.println(strData[10]);
			strData[11]  = str_font;                             // 印刷フォント
			pr.println(strData[11]);
			strData[12]  = str_style;                             // 印刷スタイル
 			pr.println(strData[12]);
			strData[13]  = str_point;                             // 印刷ポイント
			pr.println(strData[13]);
			strData[14]  = String.valueOf(UP_MARGIN);            // 上マージン
			pr.println(strData[14]);
			strData[15]  = String.valueOf(DOWN_MARGIN);          // 下マージン
 			pr.println(strData[15]);
			strData[16]  = String.valueOf(RIGHT_MARGIN);         // 右マージン
			pr.println(strData[16]);
			strData[17]  = String.valueOf(LEFT_MARGIN);          // 左マージン
 			pr.println(strData[17]);
			strData[18]  = String.valueOf(PAPER_TYPE);           // 用紙  
 			pr.println(strData[18]);
			// Booleans are written as "true" or "false" through String.valueOf and read back with
			// Boolean.valueOf.
			strData[19]  = String.valueOf(Pre_print_setting.Line);        // 行番号　
 			pr.println(strData[19]);
			strData[20]  = String.valueOf(Pre_print_setting.Page);        // ページ数
 			pr.println(strData[20]);
			strData[21]  = String.valueOf(Pre_print_setting.FileName);    // ファイル名　
 			pr.println(strData[21]);
			strData[22]  = String.valueOf(Pre_print_setting.Now);         // 現在の日付　
 			pr.println(strData[22]);
			strData[23]  = Pre_print_setting.Page_X_str;         // ページ数　X
 			pr.println(strData[23]);
			strData[24]  = Pre_print_setting.Page_Y_str;         // ページ数　Y
 			pr.println(strData[24]);
			strData[25]  = Pre_print_setting.FileName_X_str;     // ファイル名　X
 			pr.println(strData[25]);
			strData[26]  = Pre_print_setting.FileName_Y_str;     // ファイル名　Y
 			pr.println(strData[26]);
			strData[27]  = Pre_print_setting.Now_X_str;          // 現在の日付　X
 			pr.println(strData[27]);
			strData[28]  = Pre_print_setting.Now_Y_str;          // 現在の日付　Y
 			pr.println(strData[28]);

			// Flushing before close writes the buffered lines to disk; an exception earlier in the
			// block goes to the catch, which only prints it.
			pr.flush();
			pr.close(); 
		}catch(Exception e){ System.out.println("Environment_Set_Method() エラー"+e); }

	}

	//*****************
	// クラス起動時用
	//*****************
	public void Get_Method ( JFrame jfr_Frame, String str_Select_font, int int_Select_style, String str_Select_point,
					 		 String str_File_path, JTextArea jte_Edit_area, File fil_File,
							 JComboBox jco_Combobox_font, JComboBox jco_Combobox_style, JComboBox jco_Combobox_point ){
		// Thirty slots hold the 29 lines Set_Method writes plus the null that ends the read loop.
		String strData[] = new String[30];
		int i = 0;

		// memo.bat 起動バッチを作成する（Windowsの場合のみ）
		if( !System.getProperty("line.separator").substring(0,1).equals("\n") || 
			System.getProperty("line.separator").length() != 1  ) {
			// The line separator is "\r\n" on Windows, so its length of 2 makes the test above
			// true and memo.bat is rewritten at every start; on "\n" systems the test is false.
			HAGAKI_BAT_Method();
		}

		// Set_Methodファイル読み込み
		try{
			BufferedReader br = new BufferedReader(new FileReader(System.getProperty("user.home")+"/hagaki.ini"));	
			strData[i] = br.readLine();
 			// After the loop, i is the number of lines read, and strData[i] is null.
 			while( strData[i] != null ){
				i++;
				strData[i] = br.readLine();
			}
			br.close();


			// Any NumberFormatException or missing line from here on jumps to the first-run branch
			// below, which overwrites the print defaults.
			jfr_Frame.setSize(new Dimension(Integer.parseInt(strData[0]), Integer.parseInt(strData[1])));
			jfr_Frame.setLocation(Integer.parseInt(strData[2]), Integer.parseInt(strData[3]));
			MOTO_FILE = new File(strData[7]);
			str_File_path = strData[7];
			jte_Edit_area.setBackground(new Color(Integer.parseInt(strData[8])));
			jte_Edit_area.setForeground(new Color(Integer.parseInt(strData[9])));
			jte_Edit_area.setCaretColor(new Color(Integer.parseInt(strData[10])));

			str_font  = strData[11];
			str_style = strData[12];
			str_point = strData[13];
			// The result is discarded, but the call throws if the print style is not an integer,
			// so a bad value sends control to the defaults.
			Integer.parseInt(str_style);
			UP_MARGIN    = Integer.parseInt(strData[14]);
			DOWN_MARGIN  = Integer.parseInt(strData[15]);
			RIGHT_MARGIN = Integer.parseInt(strData[16]);
			LEFT_MARGIN  = Integer.parseInt(strData[17]);
			PAPER_TYPE   = Integer.parseInt(strData[18]);
			Pre_print_setting.Line        = Boolean.valueOf(strData[19]);
			Pre_print_setting.Page        = Boolean.valueOf(strData[20]);
			Pre_print_setting.FileName    = Boolean.valueOf(strData[21]);
			Pre_print_setting.Now         = Boolean.valueOf(strData[22]);
			Pre_print_setting.Page_X_str        = strData[23];
			Pre_print_setting.Page_Y_str        = strData[24];
			Pre_print_setting.FileName_X_str    = strData[25];
			Pre_print_setting.FileName_Y_str    = strData[26];
			Pre_print_setting.Now_X_str         = strData[27];
			Pre_print_setting.Now_Y_str         = strData[28];

			jte_Edit_area.setFont(new Font(strData[4], Integer.parseInt(strData[5]),
						 			       Integer.parseInt(strData[6]) ));

		
 		// ファイルの読み込みエラーの場合
		}catch(Exception e){ 
			// Reached when no settings file exists, or when any read or parse above fails.
			JOptionPane.showMessageDialog(
			null,"メモ帳αへようこそ！！\n\nメモ帳αは、大容量ファイルの読書きができるよう\n設計されています。\n ",
			"初回起動 情報", JOptionPane.INFORMATION_MESSAGE );

			// Windowsの場合のみ処理
			if( !System.getProperty("line.separator").substring(0,1).equals("\n") || 
				System.getProperty("line.separator").length() != 1  ) {

				// Offered only on Windows, by the same separator test as above; YES writes
				// copy.bat, then runs it after a one-second pause.
				int answer = JOptionPane.showConfirmDialog(null, 
				"ディスクトップにメモ帳αアイコンを作成しますか？\n\n（アイコンより、ドラッグ開きができます。\n　いつでも削除できます）\n\nアイコン＝memo.batが作成されます。\n ", "確認", JOptionPane.YES_NO_OPTION );	
				if( answer == JOptionPane.YES_OPTION ) {
					COPY_BAT_Method();
					try{
						Thread.sleep(1000);
						Runtime.getRuntime().exec("C:\\copy.bat");
					}catch( Exception ex ){}
				}
			}
			
			// The values passed in replace the editor font entries, so the combo box step below
			// selects the current choices.
			strData[4]  = str_Select_font; 
			strData[5]  = String.valueOf(int_Select_style);
			strData[6]  = str_Select_point; 
			// 印字系初期値
			str_font  = strData[4];
			str_style = strData[5];
			// Print size starts at "9"; the print font and style copy the editor's.
			str_point = "9";
			UP_MARGIN    = 80;              // 上マージン
			DOWN_MARGIN  = 80;              // 下マージン
			RIGHT_MARGIN = 50;              // 右マージン
			LEFT_MARGIN  = 50;              // 左マージン
			// Default paper type 2; line numbers are off, while page, file name and date headers
			// are on.
			PAPER_TYPE   = 2;               // 用紙タイプ
			Pre_print_setting.Line       = false;         // 行番号
			Pre_print_setting.Page       = true;          // ページ数
			Pre_print_setting.FileName   = true;          // ファイル名
			Pre_print_setting.Now        = true;          // 現在の日時

				
		}
	
				
		// 印刷 初期設定
		this.Relate_Get_Method_combobox_select( strData[4],
						strData[5], strData[6], jco_Combobox_font, jco_Combobox_style, jco_Combobox_point );

	     
		
	}


	//*********************************
	//  ファイルの存在状態を返す
	//***************************** *
	public File Get_File_status(){
		// May return null when Get_Method has not read a saved path.
		return MOTO_FILE;	// ファイルを返す
	}


	//***************************************
	// コンボボックスの状態を起動時に復元する
	//***************************************
	public void Relate_Get_Method_combobox_select( String Str_font, String Str_style, String Str_point,
				JComboBox jco_Combobox_font, JComboBox jco_Combobox_style, JComboBox jco_Combobox_point ){


		// Each item is selected while it is compared; if no item matches, the loop ends with the
		// last item selected. With no items, nothing changes.
		for( int j = 0; j < jco_Combobox_font.getItemCount(); j++ ) {
			jco_Combobox_font.setSelectedIndex( j );
			if( jco_Combobox_font.getSelectedItem().toString().equals( Str_font ) ) {
				jco_Combobox_font.setSelectedIndex( j );
				break;
			}
		}

		// The style string is used directly as an index, so "1" selects the second entry; an
		// out-of-range number leaves the selection as it was, and a non-numeric one throws.
		for( int j = 0; j < jco_Combobox_style.getItemCount(); j++ ) {
			if( j == Integer.parseInt( Str_style ) ) {
				jco_Combobox_style.setSelectedIndex( j );
				break;
			}
		}

		// Same select-and-compare search as the font loop, so an unmatched size also leaves the
		// last entry selected.
		for( int j = 0; j < jco_Combobox_point.getItemCount(); j++ ) {
			jco_Combobox_point.setSelectedIndex( j );
			if( jco_Combobox_point.getSelectedItem().toString().equals( Str_point ) ) {
				jco_Combobox_point.setSelectedIndex( j );
				break;
			}
		}

	}
				

	//*****************************
	// memo.batファイルを作成する
	//*****************************
	public void HAGAKI_BAT_Method (){
		try{
			// The cd line below takes its directory from java.class.path through Right_Seek.
			STRING_Class SC = new STRING_Class();

			FileWriter fr = new FileWriter("c:/memo.bat");
			PrintWriter pr = new PrintWriter(new BufferedWriter(fr));
    		// Lines end in explicit "\r\n" so cmd.exe reads them as separate commands, and %1
    		// passes the clicked file on to the jar.
    		pr.println(   "echo off \r\n"
						+ "C:\r\n"
						+ "cd \"" + SC.Right_Seek( System.getProperty("java.class.path"), "\\" ) + "\\\"\r\n"
						+ "start Notepad.jar %1\r\n"	// Windows
						+ "exit\r\n"
						);
			pr.flush(); pr.close(); fr.close();

		}catch(Exception e ){ 
			// Failures are printed and shown in a dialog; nothing is retried.
			System.out.println( "HAGAKI_assoc_Method() エラー" + e);
			JOptionPane.showMessageDialog(null, 
									"HAGAKI_BAT_Method() エラー発生しました。","警告",
									JOptionPane.ERROR_MESSAGE ); 
		}
	}

	//*****************************
	// copy.batファイルを作成する
	// （ディスクトップに作成用）
	//*****************************
	public void COPY_BAT_Method (){
		try{
			FileWriter fr = new FileWriter("c:/copy.bat");
			PrintWriter pr = new PrintWriter(new BufferedWriter(fr));
    		// xcopy /Y overwrites without asking, /R also replaces a read-only copy, and /K keeps
    		// attributes; the target is the all-users desktop folder.
    		pr.println(   "echo off \r\n"
						+ "xcopy \"c:\\memo.bat\" \"%ALLUSERSPROFILE%\\デスクトップ\" /R /K /Y \r\n"	// Windows
						+ "exit\r\n"
					   );
			pr.flush(); pr.close(); fr.close();

		}catch(Exception e ){ 
			System.out.println( "COPY_BAT_Method() エラー" + e);
			JOptionPane.showMessageDialog(null, 
									"COPY_BAT_Method() エラー発生しました。","警告",
									JOptionPane.ERROR_MESSAGE ); 
		}
	}



	//*****************************
	// assoc_memo.batファイル起動して、memo.batを関連付け
	//*****************************
	public void HAGAKI_assoc_Method (JFrame jfr_Frame){ 

		// 関連付ける前に、memo.bat 起動バッチを作成する
		HAGAKI_BAT_Method();

		// 関連付けバッチ　の作成
		try{
				// HAGAKI_BAT_Method runs first, so memo.bat exists before any association points
				// at it.
				FileWriter fr2 = new FileWriter("c:/assoc_memo.bat");
				PrintWriter pr2 = new PrintWriter(new BufferedWriter(fr2));
    			// Each block maps one extension to the txtfile type and sets txtfile to open
    			// through memo.bat; in a batch file "%%1" becomes %1, the opened file's path.
    			pr2.println(   "assoc .txt=txtfile\r\n"
					+ "ftype txtfile=C:\\memo.bat \"%%1\" \r\n");
				pr2.println(   "assoc .ini=txtfile\r\n"
					+ "ftype txtfile=C:\\memo.bat \"%%1\" \r\n");
				pr2.println(   "assoc .java=txtfile\r\n"
					+ "ftype txtfile=C:\\memo.bat \"%%1\" \r\n");
				pr2.println(   "assoc .log=txtfile\r\n"
					+ "ftype txtfile=C:\\memo.bat \"%%1\" \r\n"
					+ "exit");
				pr2.flush();
				pr2.close();
				fr2.close();

				// 自動に関連付けバッチを起動する
				Thread.sleep(1000);
				// exec returns once the batch starts, so the success dialog does not mean the
				// associations have been applied.
				Runtime.getRuntime().exec("C:\\assoc_memo.bat");
				JOptionPane.showMessageDialog(jfr_Frame, " 葉書を関連付けました。", "情報", JOptionPane.INFORMATION_MESSAGE ); 

		}catch(Exception e){ 
			System.out.println( "HAGAKI_assoc_Method() エラー" + e);
			JOptionPane.showMessageDialog(jfr_Frame, "エラー発生しました。", "警告", JOptionPane.ERROR_MESSAGE ); 
		}
	}

	//***********************************
	// assoc_notepad.batファイル起動して、メモ帳に関連付けを戻す
	//***********************************
	public void NOTE_assoc_Method (JFrame jfr_Frame){ 

		// 関連付けバッチ　の作成
		try{
				// Same layout as assoc_memo.bat, but txtfile goes back to notepad.exe under
				// %SystemRoot%, undoing HAGAKI_assoc_Method.
				FileWriter fr = new FileWriter("c:/assoc_notepad.bat");
				PrintWriter pr = new PrintWriter(new BufferedWriter(fr));
    			pr.println(   "assoc .txt=txtfile\r\n"
					+ "ftype txtfile=%SystemRoot%\\system32\\notepad.exe %%1 \r\n");
				pr.println(   "assoc .ini=txtfile\r\n"
					+ "ftype txtfile=%SystemRoot%\\system32\\notepad.exe %%1 \r\n");
				pr.println(   "assoc .java=txtfile\r\n"
					+ "ftype txtfile=%SystemRoot%\\system32\\notepad.exe %%1 \r\n");
				pr.println(   "assoc .log=txtfile\r\n"
					+ "ftype txtfile=%SystemRoot%\\system32\\notepad.exe %%1 \r\n"
					+ "exit");
				pr.flush();
				pr.close();
				fr.close();
	
				// 自動に関連付けバッチを起動する
				Thread.sleep(1000);
				Runtime.getRuntime().exec("C:\\assoc_notepad.bat");
				JOptionPane.showMessageDialog(jfr_Frame, " メモ帳を関連付けました。", "情報", JOptionPane.INFORMATION_MESSAGE ); 

		}catch(Exception e){ 
			// Any failure while writing, sleeping or launching ends up here with a console line
			// and an error dialog.
			System.out.println( "NOTE_assoc_Method() エラー" + e);
			JOptionPane.showMessageDialog(jfr_Frame, "エラー発生しました。", "警告", JOptionPane.ERROR_MESSAGE ); 
		}
	}

}
