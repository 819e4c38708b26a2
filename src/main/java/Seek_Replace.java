/*
 * Runs a non-modal find-and-replace dialog over the editor's JTextArea or, with the file checkbox
 * ticked, over the saved file, which it reads line by line while writing its reports to sibling
 * files. Each event first stores both text fields in static strings, so the next dialog opens with
 * them, and actionPerformed then dispatches to Next_seek_Method, Next_replace_Method or
 * File_seek_Method. The two in-area methods search from the caret and leave the hit selected, so
 * each call depends on where the previous call left the caret. Replacing sets Notepad.edit_done,
 * and the file modes refuse to run while that flag is set because they read the file on disk, not
 * the edited text.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

/**
 * The dialog is its own listener: the buttons, the search field's Enter key and the file checkbox
 * all arrive in actionPerformed.
 */
public final class Seek_Replace extends JDialog implements ActionListener {

  //ウインドーの部品
  private JTextField seek_textfield;      //検索する文字列
  private JTextField replace_textfield;   //置換後の文字列
  private JButton Next_seek_button;       //次を検索
  private JButton Back_seek_button;       //戻って検索
  private JButton Next_replace_button;    //置換して次に
  private JButton All_replace_button;     //すべて置換
  private JButton Cancel_button;          //キャンセル
  private JCheckBox Upper_Lower_CheckBox; //大文字と小文字を区別しない
  private JCheckBox File_CheckBox;        //全頁検索しﾌｧｲﾙ出力する
    //
  private JTextArea EDIT_AREA;            //編集エリア
  private File FILE = null;               //ＦＩＬＥクラスのＦＩＬＥ変数
  /**
   * Checked only when the file checkbox is ticked; if false, the tick is cleared again and the
   * user is told to save first.
   */
  private boolean FILE_OPEN;              //編集エリアの状況（テキストファイルが開かれていたならtrue)
  /**
   * Next_replace_Method sets this true when no further match exists and false after each
   * replacement; the replace-all loop in actionPerformed runs until it turns true.
   */
  private boolean seek_end;               //検索・置換の終端に達したか
  private int replace_end = -1;           //置換直後のキャレット位置
  /**
   * Static, so shared by every dialog instance: written on each event and used to prefill the
   * fields in the next constructor; while still null the field starts empty.
   */
  static String str_seek_textfield;       //検索文字列を記憶するための
  static String str_replace_textfield;    //置換後文字列を記憶するための

  //コンストラクター
  public Seek_Replace(JFrame frame, JTextArea jte_EDIT_AREA, File Fi_FILE, boolean FILE_OPEN_MOTO){
    // Non-modal, so the user can keep working in the editor while the dialog is open.
    super(frame,"検索、置換", false);
    FILE_OPEN = FILE_OPEN_MOTO;
    EDIT_AREA = jte_EDIT_AREA;
    FILE = Fi_FILE;
    //素のウインドーの作成
    JPanel head = new JPanel();
    head.setFont(new Font("Dialog",Font.BOLD,15));
    JLabel seek_label = new JLabel("検索する文字列");     //ラベルの作成
    seek_textfield = new JTextField(str_seek_textfield,15);
    seek_textfield.addActionListener(this);
    JLabel replace_label = new JLabel("置換後の文字列");     //ラベルの作成
    replace_textfield = new JTextField(str_replace_textfield,15);
    head.add(seek_label);
    head.add(seek_textfield);
    head.add(replace_label);
    head.add(replace_textfield);
    //その他
    JPanel center = new JPanel();
    center.setFont(new Font("Dialog",Font.BOLD,15));
    Upper_Lower_CheckBox = new JCheckBox("大文字と小文字を区別しない　　");
    File_CheckBox = new JCheckBox("全頁検索しﾌｧｲﾙ出力する");
    File_CheckBox.setToolTipText("タイトル欄に進捗表示します");
    File_CheckBox.addActionListener(this);
    center.add(Upper_Lower_CheckBox);
    center.add(File_CheckBox);
    //ボタン達
    JPanel last = new JPanel();
    last.setFont(new Font("Dialog",Font.BOLD,15));
    Next_seek_button = new JButton("次を検索");
    Next_seek_button.addActionListener(this);
    Back_seek_button = new JButton("戻って検索");
    Back_seek_button.addActionListener(this);
    Next_replace_button = new JButton("置換して次に");
    Next_replace_button.addActionListener(this);
    All_replace_button = new JButton("すべて置換");
    All_replace_button.addActionListener(this);
    Cancel_button = new JButton("キャンセル");
    Cancel_button.addActionListener(this);
    last.add(Next_seek_button);
    last.add(Back_seek_button);
    last.add(Next_replace_button);
    last.add(All_replace_button);
    last.add(Cancel_button);
    //コンテナーに配置
    Container CONTAINER = getContentPane();
    CONTAINER.setLayout(new BorderLayout());
    CONTAINER.add(head,BorderLayout.NORTH);
    CONTAINER.add(center,BorderLayout.CENTER);
    CONTAINER.add(last,BorderLayout.SOUTH);
    //選択テキストがあるなら初期値に設定
    if(EDIT_AREA.getSelectedText() != null && ! EDIT_AREA.getSelectedText().equals("")){
      seek_textfield.setText(EDIT_AREA.getSelectedText());
    }
    //ウインドーをフレームのあたりに表示
    setLocation((int)frame.getLocation().getX() + frame.getSize().width / 5,
                (int)frame.getLocation().getY() + frame.getSize().height / 3);
    setSize(550,140);
    setResizable(false);  //大きさの変更を不可にする。
    // Creating the dialog shows it; being non-modal, the constructor returns at once.
    setVisible(true);
  }

  //処理系
  public final void actionPerformed(ActionEvent event){
    //入力文字列を記憶
    str_seek_textfield = seek_textfield.getText();
    str_replace_textfield = replace_textfield.getText();
    //検索窓でEnterキーを押された場合
    if(event.getSource() == seek_textfield){
      // Re-targets the event so the Next_seek_button branch below handles Enter, including its
      // file mode.
      event.setSource(Next_seek_button);	//次を検索したかのように・・・
    }
    //次を検索ボタンの場合
    if(event.getSource() == Next_seek_button){
      if(File_CheckBox.isSelected()){
        //検索する文字列が無い場合return。
        if(seek_textfield.getText().length() == 0)return;
        //編集エリアが変更されているならreturn。
        if(Notepad.edit_done){
          JOptionPane.showMessageDialog(null,"ファイル保存して下さい。","情報",JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        //全頁検索しﾌｧｲﾙ出力する 選択時はこちら。
        try {
          // Report lines go to "_seek_result.txt" and the matching lines to "_seek_output.txt",
          // both beside the open file.
          PrintWriter pr = new PrintWriter(new BufferedWriter(new FileWriter(FILE.getAbsolutePath() + "_seek_result.txt")));
          PrintWriter pr2 = new PrintWriter(new BufferedWriter(new FileWriter(FILE.getAbsolutePath() + "_seek_output.txt")));
          // The completion message appears only on success; the writers are closed and the dialog
          // is disposed either way.
          if(File_seek_Method(true,pr,pr2)){
            JOptionPane.showMessageDialog(this,"\n　終了しました。\n\n　検索結果は、現在の表示ﾌｧｲﾙ名に「_seek_result.txt」を\n　該当行は、現在の表示ﾌｧｲﾙ名に「_seek_output.txt」を\n　付けて同ﾌｫﾙﾀﾞ内に保存しました。\n","すべて検索しﾌｧｲﾙ出力",JOptionPane.INFORMATION_MESSAGE);
          }
          pr.close();
          pr = null;
          pr2.close();
          pr2 = null;
        }catch (IOException e) {
          JOptionPane.showMessageDialog(null,"Error発生！ actionPerformed(ActionEvent(Next_seek_button) \n" + e,"エラー",JOptionPane.ERROR_MESSAGE);
          e.printStackTrace();
        }
        //自分自身を消す。
        this.dispose();
      }else{
        //次の検索メソッドのコール
        Next_seek_Method(true);
      }
    }
    //戻って検索ボタンの場合
    if(event.getSource() == Back_seek_button){
      //次の検索メソッドのコール
      Next_seek_Method(false);
    }
    //置換をして次に
    if(event.getSource() == Next_replace_button){
      Next_replace_Method(true,0);
    }
    //すべて置換
    if(event.getSource() == All_replace_button){
      //検索する文字列が無い場合return。
      if(seek_textfield.getText().length() == 0)return;

      if(File_CheckBox.isSelected()){
        //編集エリアが変更されているならreturn。
        if(Notepad.edit_done){
          JOptionPane.showMessageDialog(null,"ファイル保存して下さい。","情報",JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        //全頁検索しﾌｧｲﾙ出力する 選択時はこちら。
        try{
          PrintWriter pr = new PrintWriter(new BufferedWriter(new FileWriter(FILE.getAbsolutePath() + "_seek_result.txt")));
          // In replace mode pr2 receives every line of the file with its replacements applied; the
          // message below is shown only on success, as in search mode.
          PrintWriter pr2 = new PrintWriter(new BufferedWriter(new FileWriter(FILE.getAbsolutePath() + "_replace_result.txt")));
          if(File_seek_Method(false,pr,pr2)){
            JOptionPane.showMessageDialog(this,"\n　終了しました。\n\n　置換情報は、現在の表示ﾌｧｲﾙ名に「_seek_result.txt」を\n　置換ﾌｧｲﾙは、現在の表示ﾌｧｲﾙ名に「_replace_result.txt」を\n　付けて同ﾌｫﾙﾀﾞ内に保存しました。\n","すべて置換しﾌｧｲﾙ出力",JOptionPane.INFORMATION_MESSAGE);
          }
          pr.close();
          pr = null;
          pr2.close();
          pr2 = null;
        }catch (IOException e) {
          JOptionPane.showMessageDialog(null,"Error発生！ actionPerformed(ActionEvent(All_replace_button) \n" + e,"エラー",JOptionPane.ERROR_MESSAGE);
          e.printStackTrace();
        }
        //自分自身を消す。
        this.dispose();
      }else{
        //すべてを置換
        String str_Title;		//タイトル文字を記憶する
        // Cleared first so a true left by an earlier run cannot end the loop after one pass.
        seek_end = false;
        long replace_num = 0;
        str_Title = this.getTitle();
        while(true){
          // The running total goes in and comes back incremented; the final call, finding nothing,
          // sets seek_end and returns the same total.
          replace_num = Next_replace_Method(false,replace_num);//戻り値は置換数を返す。seek_end等は内部で処理
          setTitle(" 作業中... " + replace_num + " 個、置換済");
          if(seek_end){
            JOptionPane.showMessageDialog(this,replace_num + "個、置換しました。","すべて置換",JOptionPane.INFORMATION_MESSAGE);
            break;
          }
        }
        this.setTitle(str_Title);
      }
    }
    //キャンセルボタンの場合
    if(event.getSource() == Cancel_button){
      this.dispose();
    }
    //全頁検索しﾌｧｲﾙ出力する チェックボックスの場合
    if(event.getSource() == File_CheckBox){
      if(File_CheckBox.isSelected()){
        //ファイルが開かれている場合のみ有効
        if(FILE_OPEN){
          // In file mode only whole-file search and replace-all make sense, so backward search and
          // single replace are disabled until the box is cleared.
          Back_seek_button.setEnabled(false);
          this.Next_replace_button.setEnabled(false);
          Next_seek_button.setText("すべて検索");
          Next_seek_button.setToolTipText("タイトル欄に進捗表示します");
        }else{
          File_CheckBox.setSelected(false);
          JOptionPane.showMessageDialog(this,"ファイルに保存してからお願いします。","ﾌｧｲﾙ出力",JOptionPane.INFORMATION_MESSAGE);
        }
      }else{
        Back_seek_button.setEnabled(true);
        this.Next_replace_button.setEnabled(true);
        Next_seek_button.setText("次を検索");
        Next_seek_button.setToolTipText("");
      }
    }
  }

  //次の検索メソッド　引数　true : 次を検索
  //                      false: 戻って検索
  final void Next_seek_Method(boolean Next_true){
  //検索する文字列が無い場合return。
  if(seek_textfield.getText().length() == 0)return;

  int index = 0;
  String str = EDIT_AREA.getText();			//編集エリアの全テキスト
  String seek_str = seek_textfield.getText();

  // Both copies are upper-cased for matching, but the indices found are applied to the real text
  // in EDIT_AREA.
  if(Upper_Lower_CheckBox.isSelected()){	//チェックがtrueの場合　大文字と小文字を区別しない
    str = str.toUpperCase();
    seek_str = seek_str.toUpperCase();
  }
  if(Next_true){
    //今のキャレット位置から文字を検索する
    int curpos = EDIT_AREA.getCaretPosition();
    // After a previous find the caret sits at the end of the selected match, so the search starts
    // past it and the same hit is not found twice.
    index = str.indexOf(seek_str,curpos);		// -1 = 無い場合
  }else{ //戻って検索
    //選択文字列の前から文字を検索する
    int curpos = EDIT_AREA.getCaretPosition() - seek_str.length() - 1;
    index = str.lastIndexOf(seek_str,curpos);		// -1 = 無い場合
  }

  if(index == -1){
    JOptionPane.showMessageDialog(this,"\"" + seek_textfield.getText() + "\"が見つかりません。","情報",JOptionPane.INFORMATION_MESSAGE);
    return;
  }
    // select leaves the caret at the end of the match, which the next forward or backward call
    // starts from.
    EDIT_AREA.select(index, index + seek_str.length());	//選択する
    //ステータスバーの変更
    try {
      // Line is 1-based; column is the caret minus the start offset of that line;
      // Notepad.Allline_number is added to the line before it is shown in the status bar.
      int line_number = EDIT_AREA.getLineOfOffset(EDIT_AREA.getCaretPosition()) + 1;		//カレットの行数
      //カレットの位置に作業しているlineの先頭位置を引くと、列が出る。
      int col_number = EDIT_AREA.getCaretPosition() - EDIT_AREA.getLineStartOffset(line_number - 1);
      int line_number_ALL = line_number + (int)Notepad.Allline_number;
      Notepad.JLABEL_STATUSBAR.setForeground(Color.BLACK);
      Notepad.JLABEL_STATUSBAR.setText("  " + line_number_ALL + "行、" + col_number + "列 ");
    }catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

  //置換して次に　引数　true : 置換をして次に
  //                    false: すべての置換
  final long Next_replace_Method(boolean Next_true , long replace_num){
  //検索する文字列が無い場合return。
  if(seek_textfield.getText().length() == 0)return 0;

  int index = 0;
  String str = EDIT_AREA.getText();			//編集エリアの全テキスト
  String seek_str = seek_textfield.getText();

  if(Upper_Lower_CheckBox.isSelected()){	//チェックがtrueの場合　大文字と小文字を区別しない
    str = str.toUpperCase();
    seek_str = seek_str.toUpperCase();
  }
  //選択文字列の前から文字を検索する
  int curpos = EDIT_AREA.getCaretPosition() - seek_str.length() - 1;
  //置換した直後なら、置換後の文字列の後ろから検索する
  if(EDIT_AREA.getCaretPosition() == replace_end) curpos = replace_end;
  index = str.indexOf(seek_str,curpos);		// -1 = 無い場合
  // Interactive mode shows a message and returns 0, which its caller ignores; replace-all returns
  // the unchanged total it was given.
  if(index == -1){
    seek_end = true;
    if(Next_true){
      JOptionPane.showMessageDialog(this,"\"" + seek_textfield.getText() + "\"が見つかりません。","情報",JOptionPane.INFORMATION_MESSAGE);
      return 0;//すべての置換ではこの戻り値は用いないので適当で良い。
    }else{
      return replace_num;
    }
  }
    EDIT_AREA.replaceRange(replace_textfield.getText(), index, index + seek_str.length());
    replace_num ++;
    // Marks the text as edited, so the file modes refuse to run until it is saved.
    Notepad.edit_done = true;	 //プログラムで編集したことを記録
    str = null;					 //メモリ解放
    seek_end = false; //プロセス終了せず
    // Selecting the replacement puts the caret at its end, and the next call starts searching
    // there, so a replacement that contains the search string is not matched again.
    EDIT_AREA.select(index, index + replace_textfield.getText().length());	//選択する
    replace_end = EDIT_AREA.getCaretPosition();
    try{
      //ステータスバーの変更
      int line_number = EDIT_AREA.getLineOfOffset(EDIT_AREA.getCaretPosition()) + 1;		//カレットの行数
      //カレットの位置に作業しているlineの先頭位置を引くと、列が出る。
      int col_number = EDIT_AREA.getCaretPosition() - EDIT_AREA.getLineStartOffset(line_number - 1);
    
      int line_number_ALL = line_number + (int)Notepad.Allline_number;
      Notepad.JLABEL_STATUSBAR.setForeground(Color.BLACK);
      Notepad.JLABEL_STATUSBAR.setText("  " + line_number_ALL + "行、" + col_number + "列 ");
    }catch (BadLocationException e) {
      JOptionPane.showMessageDialog(null,
              "Error発生！ Next_replace_Method() \n" + e,
              "エラー",
              JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
    return replace_num;
  }

  //ファイル検索＋置換メソッド　引数　true : 検索
  //                          false: 置換
  private final boolean File_seek_Method(boolean seek_true,PrintWriter pr,PrintWriter pr2){
  //結果をboolean変数に入れ、最後に変数を返却する。
  boolean ret_result = false;
  // Read_strData holds the current line (upper-cased when case is ignored) for matching;
  // Write_strData is the original-case copy that receives replacements. The empty start makes the
  // first pass read line one.
  String Read_strData = "";		//ファイルから１行読み込むバッファーと、
  String Write_strData = "";	//同バッファーからの出力バッファーになる。
  // Used only as a string editor, so replaceRange can splice the replacement into Write_strData.
  JTextArea temp_textedit = new JTextArea(10,20);
  // False during the first, empty pass, so nothing is written to pr2 before the first real line.
  boolean write_ready = false;
  String str_title = "";    //タイトル文字列を記憶させる変数
  // Counts readLine calls: while line k is searched, i is k. At end of file it is incremented once
  // more, so a three-line file ends with i = 4 and reports i − 1 = 3.
  int i = 0;
  BufferedReader br = null;
  try{
    try{
      br = new BufferedReader(new FileReader(FILE.getAbsolutePath()));
      //検索文字列
      String seek_str = seek_textfield.getText();
      int seek_start_position = 0;
      // Matches are found in Read_strData, which replacements never change, so their positions in
      // Write_strData drift by this accumulated length difference.
      int replace_shift = 0;      //置換による行内の位置のずれ
      //ＮＯＷ（今）を設定
      Date now = new Date();
      String str_now = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(now);
      //検索文字とＮＯＷを表示
      if(Upper_Lower_CheckBox.isSelected()){
        pr.println("  ***** 処理を開始しました。*****  (検索文字: " + seek_str + "  大文字と小文字を区別しない)  " + str_now);
        pr2.println("  ***** 処理を開始しました。*****  (検索文字: " + seek_str + "  大文字と小文字を区別しない)  " + str_now);
      }else{
        pr.println("  ***** 処理を開始しました。*****  (検索文字: " + seek_str + "  大文字と小文字を区別する)  " + str_now);
        pr2.println("  ***** 処理を開始しました。*****  (検索文字: " + seek_str + "  大文字と小文字を区別する)  " + str_now);
      }
      pr.flush();
      pr2.flush();
      now = null;
      str_title = this.getTitle();
      // Each pass either handles the next match in the current line from seek_start_position or,
      // when none is left, writes the line (replace mode) and reads the next; a null from readLine
      // ends the loop.
      while(Read_strData != null ){
        //10000行ごとに進捗表示
        if(i%10000 == 0){
          setTitle(i + " 行目以降を検索中");
        }
        //大文字と小文字を区別しない場合
        if(Upper_Lower_CheckBox.isSelected()){
          // Upper-casing is redone each pass; pr2 receives Write_strData, the line as it is in
          // the file.
          Read_strData = Read_strData.toUpperCase();
          seek_str = seek_str.toUpperCase();
        }
        int index = Read_strData.indexOf(seek_str,seek_start_position);
        if(index == -1){      //行内に対象文字列がなければ次の行へ
          if(seek_true == false){     //置換の場合
            if(write_ready == true){  //最初の空読み以外は書き込む
              pr2.println(Write_strData);
              pr2.flush();
            }
          }
          Read_strData = br.readLine();
          // Copied before the next pass upper-cases Read_strData, so the written line keeps its
          // original case.
          Write_strData = Read_strData;
          i ++;
          seek_start_position = 0;
          replace_shift = 0;
          write_ready = true;
          continue;
        }
        //検索の場合  ⇒  行番号と該当行を出力
        if(seek_true == true){
          pr.println(i + " 行目に \"" + seek_textfield.getText() + "\" が見つかりました。");
          pr.flush();
          pr2.println(Write_strData);
          pr2.flush();
          // Resuming at index + 1 also finds overlapping matches, and each match writes the whole
          // line to pr2 again, so a line with two hits appears twice.
          seek_start_position = index + 1; //次の位置から再検索
          //置換の場合
        }else{
          temp_textedit.setText(Write_strData);
          // Example: "ab" → "xyz" in "ab ab": the first hit at 0 gives "xyz ab" and a shift of 1;
          // the second hit, at 3 in the unchanged line, is replaced at 4–6, giving "xyz xyz".
          temp_textedit.replaceRange(replace_textfield.getText(), index + replace_shift, index + replace_shift + seek_str.length());
          Write_strData = temp_textedit.getText();
          replace_shift += replace_textfield.getText().length() - seek_str.length();
          pr.println(i + " 行目に \"" + seek_textfield.getText() + "\" を発見し \"" + replace_textfield.getText() + "\" に置換しました。");
          pr.flush();
          // 置換した文字列の後ろから再検索（重なる一致は置換しない）
          seek_start_position = index + seek_str.length();
        }
      }
      //終了時刻
      Date now1 = new Date();
      str_now = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(now1);
      pr.println("  ***** 処理が終了しました。*****  (全部で " + (i - 1) + " 行を読込ました。)  " + str_now);
      pr.flush();
      pr2.println("  ***** 処理が終了しました。*****  (全部で " + (i - 1) + " 行を読込ました。)  " + str_now);
      pr2.flush();
      //終了
      br.close();			//読み込み
      now1 = null;
      ret_result = true;
    }catch(OutOfMemoryError e1){
      // i is the counter at the time memory ran out, shown as the offending line.
      JOptionPane.showMessageDialog(this,i + "行が長すぎる為、検索・置換できません。 \n　エラー理由：" + e1,"エラー",JOptionPane.ERROR_MESSAGE);
      ret_result = false;
    }catch(Exception e2){
      JOptionPane.showMessageDialog(this,"File_seek_Method Exception発生。 \n　エラー理由：" + e2,"エラー",JOptionPane.ERROR_MESSAGE);
      ret_result = false;
    }catch(Error e3){
      JOptionPane.showMessageDialog(this,"File_seek_Method Error発生。 \n　エラー理由：" + e3,"エラー",JOptionPane.ERROR_MESSAGE);
      ret_result = false;
    }
  }catch(Throwable e){
    //エラー表示中の例外も無視する
  }finally{
    //失敗した時も読み込みを閉じる
    try{
      if(br != null) br.close();
    }catch(IOException e){}
  }
  // Runs on every path, undoing the progress text written during the loop.
  this.setTitle(str_title);       //タイトル文字を元の状態に戻す
  return ret_result;
  }
}
