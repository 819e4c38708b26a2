/*
 * Shows a print-preview window for an editor's text and lets the user change font, point size,
 * style, paper and margins before printing. The constructor fills two toolbars, picks the starting
 * font from the static Environment settings, maps the paper index to a page height and width, and
 * derives header and footer positions into static Pre_print_setting strings. actionPerformed is
 * the single listener for every combo box and button: setting changes call preview(), a paper
 * change first recomputes page size and positions, and the print button hands the current values
 * to Print_Class. preview() builds a DrawingPanel from the live controls and writes the chosen
 * values back into Environment. Margin fields are read as text on each use, so their contents must
 * parse as integers.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;

/**
 *  プレビュー画面を描画するクラス
 */
public final class Pre_print extends JFrame implements ActionListener
{
    /**
     * Editor text after set_Space; set once in the constructor and reused unchanged for every
     * preview and print.
     */
    private String EDIT_AREA_string;

    /**
     * Holds the font, point, style, paper and page controls; PANEL2 places it above everything
     * else.
     */
    private JToolBar JTOOL_BAR = new JToolBar();        // 上のツールバー
    private JToolBar JTOOL_BAR_MARGIN = new JToolBar(); // 下のツールバー

    // ツールバーにコンボボックス
    private JLabel font_label = new JLabel();                                         // フォントラベル
    /**
     * Filled with every font family name the local graphics environment reports, in the order it
     * returns them; the selected item becomes the font name.
     */
    private DefaultComboBoxModel  model_font = new DefaultComboBoxModel();            // フォントモデル
    private JComboBox             combobox_font = new JComboBox(model_font);          // フォント
    /**
     * Holds the strings "2" through "98"; the selection is parsed back with Integer.parseInt to
     * get the font size.
     */
    private DefaultComboBoxModel  model_point = new DefaultComboBoxModel();           // ポイントモデル
    private JComboBox             combobox_point = new JComboBox(model_point);        // ポイント
    /**
     * Entry order matters: the selected index is passed straight to Font as its style, and indices
     * 0 to 3 match Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC.
     */
    private DefaultComboBoxModel  model_style = new DefaultComboBoxModel();           // スタイルモデル
    private JComboBox             combobox_style = new JComboBox(model_style);        // スタイル

    private JLabel paper_label = new JLabel();                                        // 用紙ラベル
    /**
     * Ten entries, indices 0 to 4 portrait and 5 to 9 landscape; the index alone picks the page
     * size and is saved as Environment.PAPER_TYPE.
     */
    private DefaultComboBoxModel  paper_style = new DefaultComboBoxModel();           // 用紙モデル
    private JComboBox             paper_stylebox = new JComboBox(paper_style);        // 用紙選択ボックス
    /**
     * Page height and width, always assigned together from the paper index; both stay 0 if no
     * branch matches.
     */
    private int VERTICAL_MARGIN;                                                      // 用紙の縦ポイント
    private int WIDE_MARGIN;                                                          // 用紙の横ポイント
    private JLabel page_label = new JLabel();                                         // ページラベル

    /**
     * Static, so every preview window shares one page number; allowed range is 1 to 99999999 in
     * steps of 1.
     */
    public static SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 99999999, 1); // スピンナーのモデル
    /**
     * Its value is read as a Number and widened to long each time a DrawingPanel is built.
     */
    public static JSpinner JSPINNER = new JSpinner(model);                            // ページ選択

    // 下のツールバーのラベルとテキストフィールド
    private JLabel UP_MARGIN_label = new JLabel();            // 上ラベル
    /**
     * Margin fields start from the constructor arguments and are re-read as text on every preview,
     * paper change and print; Integer.valueOf throws NumberFormatException if one is empty or not
     * a number.
     */
    private JTextField UP_MARGIN_field = new JTextField(3);   // 上テキストフィールド
    private JLabel DOWN_MARGIN_label = new JLabel();          // 下ラベル
    private JTextField DOWN_MARGIN_field = new JTextField(3); // 下テキストフィールド
    private JLabel LEFT_MARGIN_label = new JLabel();          // 左ラベル
    private JTextField LEFT_MARGIN_field = new JTextField(3); // 左テキストフィールド
    private JLabel RIGHT_MARGIN_label = new JLabel();         // 右ラベル
    private JTextField RIGHT_MARGIN_field = new JTextField(3);// 右テキストフィールド


    /*ボタン*/
    private JLabel AIDA_label = new JLabel();  // ボタンの間隔をあけるラベル
    /**
     * Opens Pre_print_setting with this frame as its argument.
     */
    private JButton JBUTTON_SETTING = new JButton();  // 各種設定ボタン
    private JLabel AIDA_label2 = new JLabel(); // ボタンの間隔をあけるラベル
    private JButton JBUTTON_PRE_PRINT = new JButton();// プレビューボタン
    private JButton JBUTTON_PRINT = new JButton();    // 印刷ボタン
    private JLabel AIDA_label3 = new JLabel(); // ボタンの間隔をあけるラベル
    private JButton JBUTTON_END = new JButton();      // 終了ボタン

    private Font FONT_PR_PRINT;

    /**
     * Path of the edited file, passed unchanged to every DrawingPanel and to Print_Class.
     */
    private String FILE_PATH;
    // コンストラクタは単にオプションパネルを表示させ、プレビューを開始するだけ
    public Pre_print(JTextArea EDIT_AREA,int UP_MARGIN, int DOWN_MARGIN,
                     int RIGHT_MARGIN,int LEFT_MARGIN,int PAPER_TYPE,String FILE_PATH_MOTO)
    {
        super("印刷プレビュー");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Loads icon.gif as a resource located relative to this class.
        this.setIconImage(Toolkit.getDefaultToolkit().createImage(Pre_print.class.getResource("icon.gif")));
        // ウィンドウの表示位置を指定
        this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 4,
                         Toolkit.getDefaultToolkit().getScreenSize().height / 50);
        //フォント印刷用の設定
        EDIT_AREA_string = EDIT_AREA.getText();
        // getText returned a snapshot, so set_Space runs once on it and later edits in the editor
        // do not reach this window.
        STRING_Class CHK_LF = new STRING_Class();
        EDIT_AREA_string = CHK_LF.set_Space(EDIT_AREA_string);
        CHK_LF = null;

        FILE_PATH = FILE_PATH_MOTO;

        // 上のツールバーの設定
        JTOOL_BAR.setLayout(new FlowLayout(FlowLayout.LEFT));
        //フォントラベル
        font_label.setText("フォント");
        JTOOL_BAR.add(font_label);
        // 使用可能なフォント名を列挙
        GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fontabname = genv.getAvailableFontFamilyNames();
        for(int i=0;i<fontabname.length;i++)
            model_font.addElement(fontabname[i]);

        // ツールバーにコンボボックスを貼り付け
        JTOOL_BAR.add(combobox_font);
        // ポイントの設定
        for(int i = 2; i < 99; i++)
        {
            // The loop bound is exclusive, so the largest size offered is 98.
            model_point.addElement(String.valueOf(i));
        }
        JTOOL_BAR.add(combobox_point);

        model_style.addElement("標準");
        model_style.addElement("太字");
        model_style.addElement("斜体");
        model_style.addElement("斜体 太字");

        JTOOL_BAR.add(combobox_style);

        //____________________________________________________________________________
        // 用紙選択ボックス
        paper_label.setText(" 用紙");
        paper_style.addElement("Ａ５縦");
        paper_style.addElement("Ｂ５縦");
        paper_style.addElement("Ａ４縦");
        paper_style.addElement("Ｂ４縦");
        paper_style.addElement("Ａ３縦");

        paper_style.addElement("Ａ５ 横");
        paper_style.addElement("Ｂ５ 横");
        paper_style.addElement("Ａ４ 横");
        paper_style.addElement("Ｂ４ 横");
        paper_style.addElement("Ａ３ 横");

        JTOOL_BAR.add(paper_label);
        JTOOL_BAR.add(paper_stylebox);
        page_label.setText(" ページ");
        JTOOL_BAR.add(page_label);

        JTOOL_BAR.add(JSPINNER);

        JTOOL_BAR.setVisible(true);

        // 下のツールバーの設定
        JTOOL_BAR_MARGIN.setLayout(new FlowLayout(FlowLayout.LEFT));

        UP_MARGIN_label.setText("　 上"); // ラベルの設定と貼り付け
        UP_MARGIN_field.setText(String.valueOf(UP_MARGIN));
        JTOOL_BAR_MARGIN.add(UP_MARGIN_label);
        JTOOL_BAR_MARGIN.add(UP_MARGIN_field);

        DOWN_MARGIN_label.setText("　 下"); // ラベルの設定と貼り付け
        DOWN_MARGIN_field.setText(String.valueOf(DOWN_MARGIN));
        JTOOL_BAR_MARGIN.add(DOWN_MARGIN_label);
        JTOOL_BAR_MARGIN.add(DOWN_MARGIN_field);

        LEFT_MARGIN_label.setText("　 左"); // ラベルの設定と貼り付け
        LEFT_MARGIN_field.setText(String.valueOf(LEFT_MARGIN));
        JTOOL_BAR_MARGIN.add(LEFT_MARGIN_label);
        JTOOL_BAR_MARGIN.add(LEFT_MARGIN_field);

        RIGHT_MARGIN_label.setText("　 右"); // ラベルの設定と貼り付け
        RIGHT_MARGIN_field.setText(String.valueOf(RIGHT_MARGIN));
        JTOOL_BAR_MARGIN.add(RIGHT_MARGIN_label);
        JTOOL_BAR_MARGIN.add(RIGHT_MARGIN_field);

        AIDA_label.setText(" ");
        JTOOL_BAR_MARGIN.add(AIDA_label);

        // 各種設定ボタン
        JBUTTON_SETTING.setText("各種設定");
        // All buttons and combo boxes report to this frame's actionPerformed, which tells them
        // apart by event source.
        JBUTTON_SETTING.addActionListener(this);
        JTOOL_BAR_MARGIN.add(JBUTTON_SETTING);       // 各種設定ボタン

        AIDA_label2.setText("　　　　　");
        JTOOL_BAR_MARGIN.add(AIDA_label2);

        // プレビューボタン
        JBUTTON_PRE_PRINT.setText(" プレビュ ");
        JBUTTON_PRE_PRINT.addActionListener(this);
        JTOOL_BAR_MARGIN.add(JBUTTON_PRE_PRINT);     // プレビューボタン

        // 印刷ボタン
        JBUTTON_PRINT.setText(" 印刷 ");
        JBUTTON_PRINT.addActionListener(this);
        JTOOL_BAR_MARGIN.add(JBUTTON_PRINT);         // 印刷ボタン

        AIDA_label3.setText("　");
        JTOOL_BAR_MARGIN.add(AIDA_label3);
        // 閉じるボタン
        JBUTTON_END.setText("  終了  ");
        JBUTTON_END.addActionListener(this);
        JTOOL_BAR_MARGIN.add(JBUTTON_END);           // 閉じるボタン

        JTOOL_BAR_MARGIN.setVisible(true);

        // Only used for its selection helper; the font, style and point values come from
        // Environment's static fields.
        Environment ev = new Environment();
        // 環境設定の値から、フォント・スタイル・ポイントを選択する。
        ev.Relate_Get_Method_combobox_select(Environment.str_font,Environment.str_style,
                Environment.str_point,combobox_font,combobox_style,combobox_point);
        // JComboBox.setSelectedIndex throws IllegalArgumentException for indices outside -1 to 9
        // here, so the chain below only sees that range.
        paper_stylebox.setSelectedIndex(PAPER_TYPE);

        // Maps the paper index to height and width; indices 5 to 9 reuse the pairs of 0 to 4
        // swapped. The same table is repeated in actionPerformed and both must change together.
        if(PAPER_TYPE == 0)
        {
            VERTICAL_MARGIN = 595;
            WIDE_MARGIN = 420;
        }
        else if(PAPER_TYPE == 1)
        {
            VERTICAL_MARGIN = 729;
            WIDE_MARGIN = 516;
        }
        else if(PAPER_TYPE == 2)
        {
            VERTICAL_MARGIN = 842;
            WIDE_MARGIN = 595;
        }
        else if(PAPER_TYPE == 3)
        {
            VERTICAL_MARGIN = 1032;
            WIDE_MARGIN = 729;
        }
        else if(PAPER_TYPE == 4)
        {
            VERTICAL_MARGIN = 1191;
            WIDE_MARGIN = 842;
        }
        else if(PAPER_TYPE == 5)
        {
            VERTICAL_MARGIN = 420;
            WIDE_MARGIN = 595;
        }
        else if(PAPER_TYPE == 6)
        {
            VERTICAL_MARGIN = 516;
            WIDE_MARGIN = 729;
        }
        else if(PAPER_TYPE == 7)
        {
            VERTICAL_MARGIN = 595;
            WIDE_MARGIN = 842;
        }
        else if(PAPER_TYPE == 8)
        {
            VERTICAL_MARGIN  = 729;
            WIDE_MARGIN  = 1032;
        }
        else if(PAPER_TYPE == 9)
        {
            VERTICAL_MARGIN = 842;
            WIDE_MARGIN = 1191;
        }

        // Positions use integer division: for paper 2 (842 high, 595 wide) with bottom margin 40
        // and right margin 30, Page_X is 297, Page_Y and Now_Y are 842 - 20 = 822, and Now_X is
        // 595 - 30 - 80 = 485. They are static strings, so they are shared beyond this window.
        Pre_print_setting.Page_X_str  = String.valueOf(WIDE_MARGIN / 2);
        Pre_print_setting.Page_Y_str  = String.valueOf(VERTICAL_MARGIN - DOWN_MARGIN / 2);
        // Takes the right-margin field text as is for the file name's X position.
        Pre_print_setting.FileName_X_str = RIGHT_MARGIN_field.getText();
        Pre_print_setting.FileName_Y_str = String.valueOf(UP_MARGIN / 2);
        Pre_print_setting.Now_X_str = String.valueOf(WIDE_MARGIN - RIGHT_MARGIN - 80);
        Pre_print_setting.Now_Y_str = String.valueOf(VERTICAL_MARGIN - DOWN_MARGIN / 2);


        // From here on every change of font, point, style or paper rebuilds the preview.
        combobox_font.addActionListener(this);  // フォントを変更したらリアルタイムでプレビューを変更する
        combobox_point.addActionListener(this); // ポイント
        combobox_style.addActionListener(this); // スタイルを変更したら〃
        paper_stylebox.addActionListener(this); // 用紙選択

        //==========================================
        // ウィンドウ内の描画
        JPanel PANEL1 = new JPanel();
        PANEL1.setLayout(new BorderLayout());

        PANEL1.add(JTOOL_BAR_MARGIN,BorderLayout.NORTH);
        // The first DrawingPanel uses the saved Environment font values rather than the combo
        // selections; str_style and str_point must parse as integers or Integer.parseInt throws
        // NumberFormatException.
        JScrollPane scrollPane = new JScrollPane(new DrawingPanel(EDIT_AREA_string, new Font(Environment.str_font,
                                                                                             Integer.parseInt(Environment.str_style),
                                                                                             Integer.parseInt(Environment.str_point)),
                                                                  UP_MARGIN,DOWN_MARGIN,RIGHT_MARGIN,LEFT_MARGIN,
                                                                  VERTICAL_MARGIN, WIDE_MARGIN,((Number)JSPINNER.getValue()).longValue(),FILE_PATH));

        PANEL1.add(scrollPane,BorderLayout.CENTER);



        JPanel PANEL2 = new JPanel();
        PANEL2.setLayout(new BorderLayout());
        // Content pane layout: top toolbar in PANEL2 at NORTH, margin toolbar and scrollable
        // preview in PANEL1 at CENTER.
        PANEL2.add(JTOOL_BAR,BorderLayout.NORTH);
        Container container = getContentPane();          // コンテントペインを取り出す

        container.add(PANEL2,BorderLayout.NORTH);
        container.add(PANEL1,BorderLayout.CENTER);


        // フレームのサイズを指定
        pack();
        // Applied after pack(), so the window opens at 600 by 600 whatever size pack computed.
        this.setSize(600, 600);
        setResizable(true);
        container.requestFocus();
    }

    // イベント処理

    public final void actionPerformed(ActionEvent e)
    {
        // Separate ifs rather than else-if; each component is a distinct source, so at most one
        // branch runs per event.
        if(e.getSource() == combobox_font)      { preview();    }
        if(e.getSource() == combobox_point)     { preview();    }
        if(e.getSource() == combobox_style)     { preview();    }
        // Recomputes page size and positions from the current margin field text, not the
        // constructor arguments, so margins edited in this window are used.
        if(e.getSource() == paper_stylebox)
        {
            if(paper_stylebox.getSelectedIndex() == 0)
            {
                VERTICAL_MARGIN = 595;
                WIDE_MARGIN = 420;
            }
            else if(paper_stylebox.getSelectedIndex() == 1)
            {
                VERTICAL_MARGIN = 729;
                WIDE_MARGIN = 516;
            }
            else if(paper_stylebox.getSelectedIndex() == 2)
            {
                VERTICAL_MARGIN = 842;
                WIDE_MARGIN = 595;
            }
            else if(paper_stylebox.getSelectedIndex() == 3)
            {
                VERTICAL_MARGIN = 1032;
                WIDE_MARGIN = 729;
            }
            else if(paper_stylebox.getSelectedIndex() == 4)
            {
                VERTICAL_MARGIN = 1191;
                WIDE_MARGIN = 842;
            }
            else if(paper_stylebox.getSelectedIndex() == 5)
            {
                VERTICAL_MARGIN = 420;
                WIDE_MARGIN = 595;
            }
            else if(paper_stylebox.getSelectedIndex() == 6)
            {
                VERTICAL_MARGIN = 516;
                WIDE_MARGIN = 729;
            }
            else if(paper_stylebox.getSelectedIndex() == 7)
            {
                VERTICAL_MARGIN = 595;
                WIDE_MARGIN = 842;
            }
            else if(paper_stylebox.getSelectedIndex() == 8)
            {
                VERTICAL_MARGIN  = 729;
                WIDE_MARGIN  = 1032;
            }
            else if(paper_stylebox.getSelectedIndex() == 9)
            {
                VERTICAL_MARGIN = 842;
                WIDE_MARGIN = 1191;
            }

            // 用紙に合わせて印字位置も変える
            Pre_print_setting.Page_X_str  = String.valueOf(WIDE_MARGIN / 2);
            // Same formulas as the constructor; a non-numeric margin field throws
            // NumberFormatException here before preview() runs.
            Pre_print_setting.Page_Y_str  = String.valueOf(VERTICAL_MARGIN - Integer.valueOf(DOWN_MARGIN_field.getText()) / 2);
            Pre_print_setting.FileName_X_str = RIGHT_MARGIN_field.getText();
            Pre_print_setting.FileName_Y_str = String.valueOf(Integer.valueOf(UP_MARGIN_field.getText()) / 2);
            Pre_print_setting.Now_X_str = String.valueOf(WIDE_MARGIN - Integer.valueOf(RIGHT_MARGIN_field.getText()) - 80);
            Pre_print_setting.Now_Y_str = String.valueOf(VERTICAL_MARGIN - Integer.valueOf(DOWN_MARGIN_field.getText()) / 2);
            // Called only after the positions are updated so the new page size is drawn.
            preview();
        }

        if(e.getSource() == JBUTTON_SETTING) { new Pre_print_setting(this);    }
        if(e.getSource() == JBUTTON_PRE_PRINT) { preview();    }

        // Passes the live font, margins, page size, paper index and file path; the style index
        // doubles as the Font style constant, as in preview().
        if(e.getSource() == JBUTTON_PRINT)
        {
            // 呼び出し元のフレームを引数に渡す
            new Print_Class(this,EDIT_AREA_string,
                            new Font(combobox_font.getSelectedItem().toString(),combobox_style.getSelectedIndex(),
                                     Integer.parseInt(combobox_point.getSelectedItem().toString())),
                            Integer.valueOf(UP_MARGIN_field.getText()),Integer.valueOf(DOWN_MARGIN_field.getText()),
                            Integer.valueOf(RIGHT_MARGIN_field.getText()),Integer.valueOf(LEFT_MARGIN_field.getText()),
                            VERTICAL_MARGIN,WIDE_MARGIN,paper_stylebox.getSelectedIndex(),FILE_PATH);

        }

        // Same effect as closing the window, since the default close operation is
        // DISPOSE_ON_CLOSE.
        if(e.getSource() == JBUTTON_END) {  this.dispose();  }   // フレームそのものを消して、メモリも開放
    }

    // プレビュー変更処理
    public final void preview()
    {

        // Uses the live combo and field values with the spinner's current page, unlike the
        // constructor, which read the font from Environment.
        DrawingPanel DP = new DrawingPanel(EDIT_AREA_string, new Font(combobox_font.getSelectedItem().toString(),
                                                                      combobox_style.getSelectedIndex(),
                                                                      Integer.parseInt(combobox_point.getSelectedItem().toString())),
                                           Integer.valueOf(UP_MARGIN_field.getText()),Integer.valueOf(DOWN_MARGIN_field.getText()),
                                           Integer.valueOf(RIGHT_MARGIN_field.getText()),Integer.valueOf(LEFT_MARGIN_field.getText()),
                                           VERTICAL_MARGIN, WIDE_MARGIN,((Number)JSPINNER.getValue()).longValue(),FILE_PATH);
        // pack() re-runs layout before the visibility toggle below.
        pack();
        DP = null;

        // Saved settings are written only after the DrawingPanel is built, so a margin field that
        // fails to parse throws before any Environment value changes.
        Environment.str_font = combobox_font.getSelectedItem().toString();
        Environment.str_style = String.valueOf(combobox_style.getSelectedIndex());
        Environment.str_point = combobox_point.getSelectedItem().toString();

        Environment.UP_MARGIN  = Integer.valueOf(UP_MARGIN_field.getText());
        Environment.DOWN_MARGIN = Integer.valueOf(DOWN_MARGIN_field.getText());
        Environment.RIGHT_MARGIN = Integer.valueOf(RIGHT_MARGIN_field.getText());
        Environment.LEFT_MARGIN = Integer.valueOf(LEFT_MARGIN_field.getText());
        // Stores the index, not the page size; the constructor maps it back to height and width
        // when it is passed in as PAPER_TYPE.
        Environment.PAPER_TYPE = paper_stylebox.getSelectedIndex();

        // 再描画を実行
        setVisible(false);
        // Hiding and reshowing the frame forces Swing to lay it out and repaint it with the state
        // set above.
        setVisible(true);
    }
}
