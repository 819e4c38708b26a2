/*
 * A modal dialog attached to the editor frame that does three jobs. It inserts one or two
 * bytes, typed as hex, at the caret of the editor text area. It flips the shared
 * Notepad.return_chk and Notepad.null_chk flags. It writes binary output of the shown page or of
 * the whole file through STRING_Class.Binary_out. The constructor builds and shows the dialog,
 * actionPerformed dispatches on the event source, and both output paths refuse while
 * Notepad.edit_done is set, which byte insertion itself sets. end_on_off reports whether the
 * whole-file branch ran.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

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

/****************************************************************************************************************
 *
 *  <strong>機　能:</strong><div class="honbun">
 *                      バイナリ入力、改行制御、ＮＵＬＬ表示制御、バイナリ出力を行うダイアログ<br>
 *                                                 <br></div>. <!-- /.honbun --><br>
 ******************************************************************************************************************/

public class Binary_Class extends JDialog implements ActionListener {
    /**
     * Editor text area that receives inserted bytes; the insertion rebuilds its whole text around
     * the caret.
     */
    private JTextArea EDIT_AREA1;
    private JFrame jfr_frame;

    private JTextField Binary_input_textfield; // バイナリ入力テキストフィールド
    private JButton Input_button; // インプットボタン
    private JCheckBox Return_CheckBox; // 改行制御 チェックボックス
    private JCheckBox Null_CheckBox; // ＮＵＬＬ表示 チェックボックス
    private JButton This_output_button; // '表示ページ範囲のみ 出力'
    private JButton All_output_button; // '全ページ範囲を 出力'
    private JButton Cancel_button; // 'キャンセル'

    private long PAGE_TOP_LOC1;
    private long PAGE_LAST_LOC1;
    /**
     * File that whole-file output reads in chunks and that both output paths pass to Binary_out.
     */
    private File FILE_temp;
    /**
     * Text of the currently shown page; an empty string makes page output ask the user to save to
     * a file first, and makes whole-file output return silently.
     */
    private String PAGE_STRING;

    /**
     * Set by the whole-file branch and read through end_on_off after the dialog closes.
     */
    private boolean boo_end_on = false;

    // コンストラクタ
    public Binary_Class(JFrame frame, JTextArea jte_EDIT_AREA, File FILE, long TOP_LOC, long LAST_LOC, String str,
            long PAGE_ALL) {
        // The true argument makes the dialog modal, so setVisible at the end of the constructor
        // returns only after the dialog is disposed, and the caller then reads end_on_off.
        super(frame, "バイナリ関係、改行設定", true);

        // 初期値設定
        this.jfr_frame = frame;
        this.EDIT_AREA1 = jte_EDIT_AREA;
        this.FILE_temp = FILE;
        this.PAGE_TOP_LOC1 = TOP_LOC;
        this.PAGE_LAST_LOC1 = LAST_LOC;
        this.PAGE_STRING = str;

        // ヘッダー バイナリ入力
        JPanel head = new JPanel();

        JLabel input_label = new JLabel("バイナリ入力する文字　16進 (例:あ = 82A0) ");
        // Four columns, matching the four-hex-digit limit checked when the input button is
        // pressed.
        Binary_input_textfield = new JTextField("", 4);
        JLabel aki_label = new JLabel("  ");
        Input_button = new JButton("バイナリ入力");
        Input_button.addActionListener(this);
        head.add(input_label);
        head.add(Binary_input_textfield);
        head.add(aki_label);
        head.add(Input_button);

        // 中央 チェックボックス
        JPanel center = new JPanel();
        Return_CheckBox = new JCheckBox("改行コードの調整は行わない。");
        Return_CheckBox.addActionListener(this);
        Null_CheckBox = new JCheckBox("ＮＵＬＬ表示は行わない。");
        Null_CheckBox.addActionListener(this);
        center.add(Return_CheckBox);
        center.add(Null_CheckBox);

        // 下段 出力ボタン
        JPanel last = new JPanel();
        This_output_button = new JButton("表示ページ範囲をバイナリ出力する。");
        This_output_button.addActionListener(this);
        All_output_button = new JButton("全ページ範囲をバイナリ出力する。");
        All_output_button.addActionListener(this);
        Cancel_button = new JButton("キャンセル");
        Cancel_button.addActionListener(this);

        last.add(This_output_button);
        last.add(All_output_button);
        last.add(Cancel_button);

        // コンテナ
        Container CONTAINER = getContentPane();
        CONTAINER.setLayout(new BorderLayout());
        CONTAINER.add(head, BorderLayout.NORTH);
        CONTAINER.add(center, BorderLayout.CENTER);
        CONTAINER.add(last, BorderLayout.SOUTH);

        // チェックボックス処理
        if (Notepad.return_chk) {
            Return_CheckBox.setSelected(false);
        } else {
            Return_CheckBox.setSelected(true);
        }
        if (Notepad.null_chk) {
            Null_CheckBox.setSelected(true);
        } else {
            Null_CheckBox.setSelected(false);
        }

        // 全ページ出力ボタン、一ページのみなら '無効'
        if (PAGE_ALL == 1) {
            All_output_button.setEnabled(false);
        }

        // Places the dialog a fifth of the frame width to the right of the frame's left edge and a
        // third of its height below its top edge.
        setLocation((int) frame.getLocation().getX() + frame.getSize().width / 5,
                (int) frame.getLocation().getY() + frame.getSize().height / 3);
        setSize(550, 140);
        setResizable(false); // サイズ固定
        setVisible(true);
    }

    // アクションイベント処理
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == Input_button) { // 'バイナリ入力'
            // An empty field does nothing and leaves the dialog open; a non-hex entry is refused.
            if (Binary_input_textfield.getText().trim().equals("")) {
                return;
            }
            if (!Binary_input_textfield.getText().trim().matches("[0-9A-Fa-f]*")) {
                JOptionPane.showMessageDialog(this, "16進数で入力して下さい。", "バイナリ入力", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            int POSITION = EDIT_AREA1.getCaretPosition();

            // The length is measured after trimming: up to two characters give one byte, three or
            // four give two bytes.
            if (Binary_input_textfield.getText().trim().length() <= 4) {
                byte[] by;
                if (Binary_input_textfield.getText().trim().length() <= 2) {
                    by = new byte[1];
                } else {
                    by = new byte[2];
                }

                long henkan = 0;
                String temp = Binary_input_textfield.getText().trim();
                // A single digit becomes the whole first byte; otherwise the first two characters
                // do. For example, "82A0" gives 0x82 = 130 here.
                if (temp.length() == 1) {
                    henkan = Long.parseLong(temp.substring(0, 1), 16);
                } else {
                    henkan = Long.parseLong(temp.substring(0, 2), 16);
                }
                // 符号付き byte の範囲へ変換
                if (henkan >= 128) {
                    henkan = -(128 - (henkan - 128));
                }

                by[0] = (byte) henkan;

                // The remaining one or two characters form the second byte. For "82A0", "A0" = 160
                // becomes -96.
                if (Binary_input_textfield.getText().trim().length() > 2) {
                    henkan = Long.parseLong(temp.substring(2), 16);
                    if (henkan >= 128) {
                        henkan = -(128 - (henkan - 128));
                    }

                    by[1] = (byte) henkan;
                }

                // Decodes the bytes with the platform default charset, so the character that
                // results depends on that charset.
                String StrData = new String(by);

                try {
                    // Splits the text at the caret, joins head, new text and tail, then puts the
                    // caret just after the inserted string.
                    String ATAMA = EDIT_AREA1.getText(0, POSITION);
                    String USHIRO = EDIT_AREA1.getText(POSITION, (EDIT_AREA1.getText().length() - POSITION));
                    EDIT_AREA1.setText(ATAMA + StrData + USHIRO);
                    EDIT_AREA1.setCaretPosition(POSITION + StrData.length());
                } catch (BadLocationException e) {
                    e.printStackTrace();
                }
                // Marks the text as changed, so both output buttons refuse until the user saves.
                Notepad.edit_done = true;
            } else {
                JOptionPane.showMessageDialog(this, "入力は４桁以下で願います。", "バイナリ入力", JOptionPane.INFORMATION_MESSAGE);
            }
        }

        // Each checkbox click flips its shared flag, shows what the new setting means, and closes
        // the dialog.
        if (event.getSource() == Return_CheckBox) { // 'Return制御'
            if (Return_CheckBox.isSelected()) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                "現在、Windowsメモ帳風に改行を制御し、表示しています。"
                                        + "\n\n"
                                        + "表示は「CR」を削除し、改行は「LF」のみでテキスト内では表示され、\n"
                                        + "保存は単独「LF」の前に「CR」を付与してます。"
                                        + "\n\n"
                                        + "上記を全て行いません。改行は単独「LF」で保存される事に留意して下さい。\n"
                                        + "( CR のみ投入したい場合や、改行を単独 LF で保存したい場合に利用下さい)",
                                "改行制御", JOptionPane.INFORMATION_MESSAGE);

                // false here means the CR handling described in the message is switched off: CR
                // removal on display and CR added before a lone LF on save.
                Notepad.return_chk = false;
            } else {
                JOptionPane.showMessageDialog(this, "通常に戻しました。", "改行制御", JOptionPane.INFORMATION_MESSAGE);
                Notepad.return_chk = true;
            }
            dispose();
        }

        if (event.getSource() == Null_CheckBox) { // 'ＮＵＬＬ表示制御'
            if (Null_CheckBox.isSelected()) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                "現在、ＮＵＬＬがあれば「・」として表示を行っています。\n\n"
                                        + "次回表示より上記を行いません。\n"
                                + "( Windowsメモ帳と同様になります )", "Ｎｕｌｌ制御", JOptionPane.INFORMATION_MESSAGE);

                // true here means a NUL is no longer shown as a substitute mark from the next
                // display onward.
                Notepad.null_chk = true;
            } else {
                JOptionPane.showMessageDialog(this, "通常に戻しました。", "Ｎｕｌｌ制御", JOptionPane.INFORMATION_MESSAGE);
                Notepad.null_chk = false;
            }
            dispose();
        }

        if (event.getSource() == This_output_button) { // 'This_output'
            if (this.PAGE_STRING.equals("")) {
                JOptionPane.showMessageDialog(this, "まず、ファイルに保存して下さい。", "バイナリ出力",
                        JOptionPane.INFORMATION_MESSAGE);

                return;
            }
            if (Notepad.edit_done) {
                JOptionPane.showMessageDialog(this, "変更を保存してから願います。", "バイナリ出力",
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                STRING_Class SC = new STRING_Class();
                // Uses the same flag combination as the whole-file path uses for a file that fits
                // in one chunk. Per the message, the result is saved beside the current file with
                // "_binary_result.txt" appended to its name.
                boolean kekka = SC.Binary_out(this.PAGE_STRING, this.FILE_temp, true, true, false);
                SC = null;
                if (!kekka) {
                    JOptionPane.showMessageDialog(this, "出力できませんでした。", "バイナリ出力", JOptionPane.ERROR_MESSAGE);
                } else {
                JOptionPane
                        .showMessageDialog(
                                this,
                                "\n"
                                        + "　終了しました。"
                                        + "\n\n"
                                        + "　結果は、現在の表示ﾌｧｲﾙ名に「_binary_result.txt」を\n"
                                        + "　付けて同ﾌｫﾙﾀﾞ内に保存しました。" + "\n", "バイナリ出力", JOptionPane.INFORMATION_MESSAGE);
                }
            }
            dispose();
        }

        if (event.getSource() == All_output_button) { // 'All_output'
            if(this.PAGE_STRING.equals("")) return;

            // The loop overwrites the frame title with progress, so the original title is kept and
            // restored after the loop.
            String str_title = jfr_frame.getTitle();

            if (Notepad.edit_done) {
                JOptionPane.showMessageDialog(this, "変更を保存してから願います。", "バイナリ出力",
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                RANDOM_ACCESS_READ_CLASS RA = null;
                try {
                    int u = 0;
                    // The No button or closing the window cancels, and cancelling returns before
                    // boo_end_on is set.
                    u = JOptionPane.showConfirmDialog(this, "全ページ出力後、葉書は終了しますが、\nよろしいですか？", "確認",
                            JOptionPane.YES_NO_OPTION);
                    if (u == JOptionPane.NO_OPTION || u == JOptionPane.CLOSED_OPTION) {
                        return; // 'いいえ'
                    }

                    RA = new RANDOM_ACCESS_READ_CLASS(this.FILE_temp.getAbsolutePath(), "rw");
                    long nagasa = RA.length();
                    long saigo = 0;

                    STRING_Class SC = new STRING_Class();

                    // 300000 バイトずつ読み込んで出力
                    for (int i = 0; i < nagasa; i += 300000) {
                        if (i + 300000 >= nagasa) {
                            saigo = nagasa - 1;
                        } else {
                            saigo = i + 300000 - 1;
                        }

                        jfr_frame.setTitle(saigo + "/" + nagasa + " ﾊﾞｲﾄ 処理中");

                        String temp_str = RA.READ(i, saigo);
                        boolean kekka;
                        // Chooses Binary_out flags by chunk position. A file of at most 300000
                        // bytes gets one call with (true, true, false). Otherwise the first chunk
                        // gets (true, false, false), the last gets (false, true, true), and middle
                        // chunks get (false, false, true). For exactly 300000 bytes, the end is
                        // 299999 and the single-call case applies.
                        if (nagasa <= 300000) {
                            kekka = SC.Binary_out(temp_str, this.FILE_temp, true, true, false);
                        } else if (i == 0) {
                            kekka = SC.Binary_out(temp_str, this.FILE_temp, true, false, false);
                        } else if (saigo == nagasa - 1) {
                            kekka = SC.Binary_out(temp_str, this.FILE_temp, false, true, true);
                        } else {
                            kekka = SC.Binary_out(temp_str, this.FILE_temp, false, false, true);
                        }
                        if (!kekka) {
                            throw new IOException("_binary_result.txt");
                        }
                    }
                    SC = null;
                } catch (Exception e) {
                    // 失敗した時は知らせ、終了はしない（ダイアログは開いたまま）
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(this, "出力できませんでした。\n" + e, "バイナリ出力", JOptionPane.ERROR_MESSAGE);
                    jfr_frame.setTitle(str_title);
                    return;
                } finally {
                    try {
                        if (RA != null) RA.close();
                    } catch (IOException e) {
                    }
                }

                JOptionPane
                        .showMessageDialog(
                                this,
                                "\n"
                                        + "　終了しました。"
                                        + "\n\n"
                                        + "　結果は、現在の表示ﾌｧｲﾙ名に「_binary_result.txt」を\n"
                                        + "　付けて同ﾌｫﾙﾀﾞ内に保存しました。" + "\n", "バイナリ出力", JOptionPane.INFORMATION_MESSAGE);

                jfr_frame.setTitle(str_title);
            }

            str_title = null;
            dispose();
            // Also reached when edit_done blocked the output, so the flag records that this branch
            // passed the empty-page and confirmation checks, not that output was written.
            boo_end_on = true;
        }

        if (event.getSource() == Cancel_button) { // 'キャンセル'
            dispose();
        }
    }

    /**
     * Lets the creator of the dialog read boo_end_on after the dialog has been disposed.
     */
    public boolean end_on_off() {
        return boo_end_on;
    }
}
