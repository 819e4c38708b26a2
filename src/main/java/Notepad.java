/*
 * A Swing text editor that shows a file one byte-range page at a time and writes the edited page
 * back in place. Menu items, the toolbar combo boxes and the page spinner all report to
 * actionPerformed, which hands each command to its own method; key and focus events on the text
 * area track the caret line and column, detect edits and feed a 40-entry undo ring.
 * PageJump_Method is the hub: it derives the page count and the start and end offsets of the
 * chosen page through RANDOM_ACCESS_READ_CLASS, loads that range into the text area and resets the
 * edit state, and it is reached from Open_Method, Save_Method and BYTE_JUMP_Method. Shared flags,
 * chiefly edit_done, FILE_OPEN, FILE_KUGIRI and the two page offsets, decide whether a command
 * first asks to save, which page size applies and which byte range a save replaces. Font, colour
 * and file settings come from Environment at start-up and go back through it before the process
 * exits.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;


/**
 * The frame is its own ActionListener, KeyListener and FocusListener, so every registered
 * component funnels into the three listener methods below and they tell sources apart by identity.
 */
public class Notepad extends JFrame implements ActionListener, KeyListener, FocusListener {

  /**
   * The single editing surface; it holds only the current page of the file, never the whole file
   * once the file spans more than one page.
   */
  private JTextArea EDIT_AREA;
  private JMenuItem OPEN_ITEM;
  private JMenuItem SAVE_ITEM;
  private JMenuItem SAVE2_ITEM;
  private JMenuItem PRINT_ITEM;
  private JMenuItem EXIT_ITEM;
  private JMenuItem COPY_ITEM;
  private JMenuItem COPY2_ITEM;
  private JMenuItem PASTE_ITEM;
  private JMenuItem ALLSELECT_ITEM;
  private JMenuItem SEEK_ITEM;
  private JMenuItem BINARY_ITEM;
  private JMenuItem FONTSET_ITEM;
  private JMenuItem DEFAULT_ITEM;
  private JMenuItem PRO_ITEM;
  private JMenuItem LINE_ITEM;
  private JMenuItem BYTE_ITEM;
  private JMenuItem FOLD_ITEM;
  private JMenuItem RETURN_ITEM;
  private JMenuItem INSERT_LF_ITEM;
  private JMenuItem HAGAKI_ITEM;
  private JMenuItem NOTE_ITEM;
  private JMenuItem VER_ITEM;
  private JMenuItem CTRL_Z_ITEM;
  /**
   * The font combo box lists every font family the local graphics environment reports, filled in
   * the constructor.
   */
  private DefaultComboBoxModel model_font=new DefaultComboBoxModel();
  private JComboBox combobox_font=new JComboBox(model_font);
  /**
   * Current font family, style and size applied to EDIT_AREA; every font change rebuilds the Font
   * from these three fields together.
   */
  private String select_font="ＭＳ Ｐゴシック";
  /**
   * The fields ending in 2 keep the initial font values and are what DEFAULT_Method reapplies.
   */
  private String select_font2="ＭＳ Ｐゴシック";
  private DefaultComboBoxModel model_point=new DefaultComboBoxModel();
  private JComboBox combobox_point=new JComboBox(model_point);
  private String select_point="16";
  private String select_point2="16";
  private DefaultComboBoxModel model_style=new DefaultComboBoxModel();
  private JComboBox combobox_style=new JComboBox(model_style);
  private int select_style=0;
  private int select_style2=0;
  private JButton JBUTTON_COLOR=new JButton();
  /**
   * Page spinner model: starts at 1, minimum 1, step 1; PageJump_Method clamps any value above the
   * real page count.
   */
  private SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 999999999, 1);
  private JSpinner JSPINNER=new JSpinner(model);
  /**
   * The spinner's text field is also registered with actionPerformed, so pressing Enter in it
   * jumps like the page button does.
   */
  private JSpinner.DefaultEditor editor=(JSpinner.DefaultEditor)JSPINNER.getEditor();
  private JButton JBUTTON_PAGEJUMP=new JButton("頁へ飛ぶ");
  private JLabel JLABEL_ALLPAGE=new JLabel();
  private JToolBar JTOOL_BAR=new JToolBar();
  private JToolBar JTOOL_BAR_PAGEJUMP=new JToolBar();
  /**
   * FILE and FILE_PATH name the file being edited; FILE may still be null when no file has been
   * opened, which the file choosers accept.
   */
  private File FILE=null;
  /**
   * Set to true by the first PageJump_Method call; while false, Save_Method forces a save-as
   * dialog and BYTE_JUMP_Method refuses to run.
   */
  private boolean FILE_OPEN=false;
  static JLabel JLABEL_STATUSBAR=new JLabel();
  /**
   * Byte offsets of the current page in the file: PAGE_TOP_LOC is its first byte, PAGE_LAST_LOC
   * its end as computed in PageJump_Method; Save_Method passes both to RA.WRITE so only that range
   * is replaced.
   */
  private long PAGE_TOP_LOC=0;
  /**
   * Page size in bytes; 300000 normally, reset to FILE_KUGIRI_default on every open.
   */
  private long FILE_KUGIRI=300000;
  private long FILE_KUGIRI_default=300000;
  /**
   * Fallback page size used once a page without line feeds is met; when FILE_KUGIRI equals this
   * value, page ends are adjusted with BAIKAKU_POINT instead of LAST_LF_POINT and line counting is
   * refused.
   */
  private long FILE_KUGIRI_system=100000;
  /**
   * Starts as the end of a first page of default size, before any file is read.
   */
  private long PAGE_LAST_LOC=FILE_KUGIRI;
  /**
   * Page number actually loaded; focusGained uses it to undo spinner changes that were never
   * applied by a jump.
   */
  static long PAGE_NOW=1;
  /**
   * Opened per operation and closed and nulled again at its end, so no handle stays open between
   * commands.
   */
  private RANDOM_ACCESS_READ_CLASS RA=null;
  private String FILE_PATH="";
  /**
   * Chooses between plain save (false) and save-as (true); set by actionPerformed and by the save
   * prompts just before each Save_Method call.
   */
  private boolean NAMESAVE_done=false;
  /**
   * True once the text differs from what was loaded or saved; Open_Method, PageJump_Method and
   * Environment_Set_Method ask to save first while it is set, and Line_Method and BYTE_JUMP_Method
   * refuse to run.
   */
  static boolean edit_done=false;
  /**
   * Set while the Ctrl key is held, so keyPressed can treat Up, Down and Z as Ctrl shortcuts.
   */
  private boolean CTRL_done=false;
  /**
   * When true, loaded text goes through Delete_CR and saved text through get_LF_Modify;
   * Save_Method sets it to false for good when the platform line separator is a lone "\n".
   */
  static boolean return_chk=true;
  static boolean null_chk=false;
  private boolean null_delete_done=false;
  /**
   * Number of lines before the current page, added to the caret line in the status bar so that the
   * shown line is counted from the start of the file.
   */
  static long Allline_number=0;
  /**
   * Raw text of the current page as read, before any CR or NULL removal; handed to Binary_Class.
   */
  private String str_page="";
  /**
   * Maps a page start offset, as a decimal string, to the count of lines before it, also as a
   * string; filled by Line_Method and read by PageJump_Method.
   */
  Hashtable Hash = new Hashtable();
  private long PAGE_ALL=1;
  /**
   * Undo ring of 40 text snapshots; record_str_num is the index of the latest one, stepped forward
   * by keyReleased and backward by CTRL_Z_Method, each wrapping between 39 and 0.
   */
  private String[] record_str=new String[40];
  private int record_str_num=0;
  /**
   * Text as of the last key release or page load; keyReleased compares against it to detect edits.
   */
  private String Old_EDIT_AREA_TEXT="";
  /**
   * Last byte position entered in BYTE_JUMP_Method, offered again as a hint the next time.
   */
  private String str_jump="";



  /**
   * Starts the editor with the platform look and feel; exactly one command-line argument is
   * treated as a file path to open, any other count opens an empty editor.
   */
  public static void main( String[] args ) {
      try {
        UIManager.setLookAndFeel ( UIManager. getSystemLookAndFeelClassName());
        String vers = System.getProperty("java.version");
        // The version check is a plain lexicographic String comparison, so "1.2.2" sorts below
        // "1.3" and exits after the dialog.
        if(vers.compareTo("1.3")<0){
          JOptionPane.showMessageDialog( new Frame(),
                                            " WARNING: This program must be run with a \n 1.3 or higher version VM!!!",
                                            "エラー",
                                            JOptionPane.ERROR_MESSAGE);
          System. exit(0);
        }
      } catch ( Exception e) {
        System. out .println(e);
      }
      // An empty string tells the constructor not to open anything.
      if(args.length==1){
        new Notepad(args[0]);
      }else{
        new Notepad("");
      }
  }



  /**
   * Builds the toolbars, menus and text area, restores saved settings through Environment,
   * installs drag and drop and, when Str_ReadData is not empty, loads that file before showing the
   * window.
   */
  public Notepad(String Str_ReadData) {
    super();
    setTitle("メモ帳α");
    EDIT_AREA=new JTextArea(10, 20);
    // Initial font comes from the field defaults; Environment.Get_Method below may change the
    // settings afterwards.
    EDIT_AREA.setFont(new Font(select_font,select_style,Integer.parseInt(select_point)));
    EDIT_AREA.setBackground(Color.WHITE);
    EDIT_AREA.setForeground(Color.BLACK);
    EDIT_AREA.setTabSize(4);
    EDIT_AREA.setCaretColor(Color.RED);
    JScrollPane SCROLLPANE = new JScrollPane(EDIT_AREA);
    setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("icon.gif")));
    JTOOL_BAR.setLayout(new FlowLayout(FlowLayout.LEFT));
    GraphicsEnvironment genv = GraphicsEnvironment. getLocalGraphicsEnvironment();
    String [] fontabname=genv.getAvailableFontFamilyNames();
    // Every available font family becomes a selectable item, in the order the graphics environment
    // returns them.
    for( int i=0; i<fontabname.length; i++){
        model_font.addElement(fontabname[i]);
    }
    JTOOL_BAR.add(combobox_font);
    // Offers sizes 2 through 98 as strings; actionPerformed parses the chosen string back with
    // Integer.parseInt.
    for( int i=2; i<99; i++){
       model_point.addElement(String.valueOf(i));
    }
    JTOOL_BAR.add(combobox_point);
    // Item order matters: actionPerformed maps indexes 0 to 3 to PLAIN, BOLD, ITALIC and
    // BOLD+ITALIC.
    model_style.addElement("標準");
    model_style.addElement("太字");
    model_style.addElement("斜体");
    model_style.addElement("斜体 太字");
    JTOOL_BAR.add(combobox_style);
    JBUTTON_COLOR.setIcon(new ImageIcon(getClass().getResource("color.gif")));
    JBUTTON_COLOR.setToolTipText("色の設定");
    JBUTTON_COLOR.addActionListener(new ActionListener() {
                    public void actionPerformed( ActionEvent e) {
                                               Color_Method();
                      }
              }
             );
    JTOOL_BAR.add(JBUTTON_COLOR);
    // The font toolbar starts hidden and is toggled by Font_Method.
    JTOOL_BAR.setVisible(false);
    JTOOL_BAR_PAGEJUMP.setLayout(new FlowLayout(FlowLayout.LEFT));
    JTOOL_BAR_PAGEJUMP.add(JSPINNER);
    JBUTTON_PAGEJUMP.addActionListener(this);
    JTOOL_BAR_PAGEJUMP.add(JBUTTON_PAGEJUMP);
    JTOOL_BAR_PAGEJUMP.add(JLABEL_ALLPAGE);
    JLABEL_ALLPAGE.setFont(new Font("ＭＳ Ｐゴシック",Font.BOLD,17));
    // The page-jump toolbar stays hidden until PageJump_Method finds two or more pages.
    JTOOL_BAR_PAGEJUMP.setVisible(false);
    JLABEL_STATUSBAR.setText(" ");
    JLABEL_STATUSBAR.setFont(new Font("ＭＳ Ｐゴシック",Font.PLAIN,17));
    JMenuBar MENU_PARENT=new JMenuBar();
    JMenu MENU1=new JMenu("ファイル(F)");
    MENU1.setMnemonic( 'F');
    OPEN_ITEM=new JMenuItem("開く");
    OPEN_ITEM.setAccelerator(KeyStroke.getKeyStroke("control O"));
    OPEN_ITEM.setIcon(new ImageIcon(getClass().getResource("openFile.gif")));
    SAVE_ITEM=new JMenuItem("上書き保存");
    SAVE_ITEM.setAccelerator(KeyStroke.getKeyStroke("control S"));
    SAVE_ITEM.setIcon(new ImageIcon(getClass().getResource("saveFile.gif")));
    SAVE2_ITEM=new JMenuItem("名前を付けて保存");
    SAVE2_ITEM.setIcon(new ImageIcon(getClass().getResource("rewrite.gif")));
    PRINT_ITEM=new JMenuItem("印刷");
    PRINT_ITEM.setAccelerator(KeyStroke.getKeyStroke("control P"));
    PRINT_ITEM.setIcon(new ImageIcon(getClass().getResource("print.gif")));
    EXIT_ITEM=new JMenuItem("終了");
    EXIT_ITEM.setIcon(new ImageIcon(getClass().getResource("end.gif")));
    JMenu MENU2=new JMenu("編集(E)");
    MENU2.setMnemonic( 'E');
    COPY_ITEM=new JMenuItem("コピー");
    COPY_ITEM.setAccelerator(KeyStroke.getKeyStroke("control C"));
    COPY_ITEM.setIcon(new ImageIcon(getClass().getResource("cut.gif")));
    COPY2_ITEM=new JMenuItem("切り取り");
    COPY2_ITEM.setAccelerator(KeyStroke.getKeyStroke("control X"));
    COPY2_ITEM.setIcon(new ImageIcon(getClass().getResource("cut2.gif")));
    PASTE_ITEM=new JMenuItem("貼り付け");
    PASTE_ITEM.setAccelerator(KeyStroke.getKeyStroke("control V"));
    PASTE_ITEM.setIcon(new ImageIcon(getClass().getResource("paste.gif")));
    ALLSELECT_ITEM=new JMenuItem("全て選択");
    ALLSELECT_ITEM.setAccelerator(KeyStroke.getKeyStroke("control A"));
    ALLSELECT_ITEM.setIcon(new ImageIcon(getClass().getResource("select.gif")));
    SEEK_ITEM=new JMenuItem("検索・置換");
    SEEK_ITEM.setAccelerator(KeyStroke.getKeyStroke("control F"));
    SEEK_ITEM.setIcon(new ImageIcon(getClass().getResource("serch.gif")));
    BINARY_ITEM=new JMenuItem("ﾊﾞｲﾅﾘ・改行・Null");
    BINARY_ITEM.setAccelerator(KeyStroke.getKeyStroke("control B"));
    BINARY_ITEM.setIcon(new ImageIcon(getClass().getResource("default.gif")));
    JMenu MENU3=new JMenu("設定(O)");
    MENU3.setMnemonic('O');
    JMenu FONT_ITEM=new JMenu("フォント、色(F)");
    FONT_ITEM.setMnemonic('F');
    FONT_ITEM.setIcon(new ImageIcon(getClass().getResource("default.gif")));
    FONTSET_ITEM=new JMenuItem("設定 ON/OFF");
    FONTSET_ITEM.setMnemonic('S');
    DEFAULT_ITEM=new JMenuItem("　(Win ﾒﾓ帳風)");
    PRO_ITEM=new JMenuItem("　(開発者好み)");
    LINE_ITEM=new JMenuItem("累計行数表示(L)");
    LINE_ITEM.setMnemonic('L');
    LINE_ITEM.setVisible(false);
    LINE_ITEM.setIcon(new ImageIcon(getClass().getResource("agenda.gif")));
    BYTE_ITEM=new JMenuItem("文字数(＝バイト)へ移動(B)");
    BYTE_ITEM.setMnemonic('B');
    BYTE_ITEM.setIcon(new ImageIcon(getClass().getResource("jump.gif")));
    JMenu FOLD_ITEM=new JMenu("右端で折り返す(W)");
    FOLD_ITEM.setMnemonic('W');
    FOLD_ITEM.setIcon(new ImageIcon(getClass().getResource("return.gif")));
    RETURN_ITEM=new JMenuItem("右端で折り返す");
    INSERT_LF_ITEM=new JMenuItem("所定位置で改行");
    HAGAKI_ITEM=new JMenuItem("テキストはメモ帳αで開く！");
    HAGAKI_ITEM.setIcon(new ImageIcon(getClass().getResource("icon2.gif")));
    NOTE_ITEM=new JMenuItem("テキストはメモ帳で開く");
    NOTE_ITEM.setIcon(new ImageIcon(getClass().getResource("note.gif")));
    JMenu MENU4=new JMenu("ヘルプ(H)");
    MENU4.setMnemonic('H');
    VER_ITEM=new JMenuItem("バージョン情報");
    VER_ITEM.setIcon(new ImageIcon(getClass().getResource("help.gif")));
    CTRL_Z_ITEM=new JMenuItem("CTRL_Z_ITEM");
    CTRL_Z_ITEM.setAccelerator(KeyStroke.getKeyStroke("control Z"));
    CTRL_Z_ITEM.setVisible(false);
    MENU1.add(OPEN_ITEM);
    MENU1.add(SAVE_ITEM);
    MENU1.add(SAVE2_ITEM);
    MENU1.addSeparator();
    MENU1.add(PRINT_ITEM);
    MENU1.addSeparator();
    MENU1.add(EXIT_ITEM);
    MENU2.add(COPY_ITEM);
    MENU2.add(COPY2_ITEM);
    MENU2.add(PASTE_ITEM);
    MENU2.add(ALLSELECT_ITEM);
    MENU2.addSeparator();
    MENU2.add(SEEK_ITEM);
    MENU2.addSeparator();
    MENU2.add(BINARY_ITEM);
    MENU3.add(FONT_ITEM);
    FONT_ITEM.add(FONTSET_ITEM);
    FONT_ITEM.add(DEFAULT_ITEM);
    FONT_ITEM.add(PRO_ITEM);
    MENU3.add(LINE_ITEM);
    MENU3.add(BYTE_ITEM);
    MENU3.add(FOLD_ITEM);
    FOLD_ITEM.add(RETURN_ITEM);
    FOLD_ITEM.add(INSERT_LF_ITEM);
    MENU3.addSeparator();
    MENU3.add(HAGAKI_ITEM);
    MENU3.add(NOTE_ITEM);
    MENU4.add(VER_ITEM);
    MENU4.add(CTRL_Z_ITEM);
    MENU_PARENT.add(MENU1);
    MENU_PARENT.add(MENU2);
    MENU_PARENT.add(MENU3);
    MENU_PARENT.add(MENU4);
    setJMenuBar(MENU_PARENT);
    JPanel PANEL=new JPanel();
    PANEL.setLayout(new BorderLayout());
    PANEL.add(JTOOL_BAR, BorderLayout.NORTH);
    PANEL.add(SCROLLPANE, BorderLayout.CENTER);
    PANEL.add(JLABEL_STATUSBAR, BorderLayout.SOUTH);
    Container CONTAINER = getContentPane();
    CONTAINER.add(JTOOL_BAR_PAGEJUMP, BorderLayout.NORTH);
    CONTAINER.add(PANEL);
    OPEN_ITEM.addActionListener(this);
    SAVE_ITEM.addActionListener(this);
    SAVE2_ITEM.addActionListener(this);
    PRINT_ITEM.addActionListener(this);
    EXIT_ITEM.addActionListener(this);
    COPY_ITEM.addActionListener(this);
    COPY2_ITEM.addActionListener(this);
    PASTE_ITEM.addActionListener(this);
    ALLSELECT_ITEM.addActionListener(this);
    SEEK_ITEM.addActionListener(this);
    BINARY_ITEM.addActionListener(this);
    FONTSET_ITEM.addActionListener(this);
    DEFAULT_ITEM.addActionListener(this);
    PRO_ITEM.addActionListener(this);
    LINE_ITEM.addActionListener(this);
    BYTE_ITEM.addActionListener(this);
    RETURN_ITEM.addActionListener(this);
    INSERT_LF_ITEM.addActionListener(this);
    HAGAKI_ITEM.addActionListener(this);
    NOTE_ITEM.addActionListener(this);
    VER_ITEM.addActionListener(this);
    CTRL_Z_ITEM.addActionListener(this);
    // Enter in the spinner's text field raises an action event, routed to the same page-jump
    // branch as the button.
    editor.getTextField().addActionListener(this);
    EDIT_AREA.addKeyListener(this);
    EDIT_AREA.addFocusListener(this);
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    pack();
    setLocation( Toolkit.getDefaultToolkit().getScreenSize().width / 3,
                 Toolkit.getDefaultToolkit().getScreenSize().height / 4);
    setSize(new Dimension(400, 400));
    // Environment receives the current settings and components; afterwards FILE is replaced with
    // whatever file state it reports.
    Environment env_instance=new Environment();
    env_instance.Get_Method(this,select_font,select_style,select_point,FILE_PATH,EDIT_AREA,
                            FILE,combobox_font,combobox_style,combobox_point);
    FILE=env_instance.Get_File_status();
    env_instance=null;
    // 復元したフォントを選択値へ戻す（終了時にはこの値が保存される）
    select_font=EDIT_AREA.getFont().getName();
    select_style=EDIT_AREA.getFont().getStyle();
    select_point=String.valueOf(EDIT_AREA.getFont().getSize());
    // The combo listeners are attached only after Environment.Get_Method, so selection changes
    // made during that call do not reach actionPerformed.
    combobox_font.addActionListener(this);
    combobox_point.addActionListener(this);
    combobox_style.addActionListener(this);
    // Drops on the text area are handled by the listener Drag_Drop installs; a second listener on
    // the same DropTarget would raise TooManyListenersException.
    DropTarget target=new DropTarget();
    try {
      Drag_Drop(target);
    } catch (TooManyListenersException e1) {
      e1.printStackTrace();
    }
    EDIT_AREA.setDropTarget(target);
    // Opening happens before setVisible, so a file named on the command line is already loaded
    // when the window first appears.
    if(!Str_ReadData.equals("")){
      Open_Method(Str_ReadData);
    }
    setVisible(true);
    EDIT_AREA.requestFocus();
  }



  /**
   * Closing the window is routed through Environment_Set_Method; if the user cancels its save
   * prompt, it returns without exiting and the window stays open.
   */
  protected void processWindowEvent( WindowEvent e) {
    if(e.getID() == WindowEvent.WINDOW_CLOSING){
      Environment_Set_Method();
    }
  }




  /**
   * Each branch tests a different source with its own if rather than else-if; an event has exactly
   * one source, so only one branch runs per event.
   */
  public void actionPerformed( ActionEvent e) {
    if( e.getSource() == OPEN_ITEM) {
      Open_Method("");
    }
    if( e.getSource() == SAVE_ITEM) {
      NAMESAVE_done=false;
      Save_Method();
    }
    if( e.getSource() == SAVE2_ITEM) {
      NAMESAVE_done=true;
      Save_Method();
    }
    if( e.getSource() == PRINT_ITEM) {
      // The print preview gets the margins and paper type held as static values on Environment,
      // plus the file path.
      Pre_print Pre_Pri=new Pre_print(EDIT_AREA,Environment.UP_MARGIN,Environment.DOWN_MARGIN,
                                      Environment.RIGHT_MARGIN,Environment.LEFT_MARGIN,Environment.PAPER_TYPE,FILE_PATH);
      Pre_Pri.setVisible(true);
    }
    if( e.getSource() == EXIT_ITEM) {
      Environment_Set_Method();
    }
    if( e.getSource() == COPY_ITEM) {
      EDIT_AREA.copy();
    }
    if( e.getSource() == COPY2_ITEM) {
      EDIT_AREA.cut();
    }
    if( e.getSource() == PASTE_ITEM) {
      edit_done=true;
      EDIT_AREA.paste();
    }
    if( e.getSource() == ALLSELECT_ITEM) {
      EDIT_AREA.requestFocus();
      EDIT_AREA.selectAll();
    }
    if( e.getSource() == SEEK_ITEM) {
      Seek_Method();
    }
    // Binary_Class works on the raw page text and the page offsets; when its end_on_off reports
    // true, the editor goes through the normal exit path.
    if( e.getSource() == BINARY_ITEM) {
      Binary_Class BINARY=new Binary_Class(this,EDIT_AREA,FILE,PAGE_TOP_LOC,PAGE_LAST_LOC,str_page,PAGE_ALL);
      if(BINARY.end_on_off()==true){
        Environment_Set_Method();
      }
    }
    if( e.getSource() == FONTSET_ITEM) {
      Font_Method();
    }
    if( e.getSource() == DEFAULT_ITEM) {
      DEFAULT_Method(" フォント色、背景色を「Windows ﾒﾓ帳風」にしますか？",
                       Color.WHITE,Color.BLACK,Color.RED);
    }
    if( e.getSource() == PRO_ITEM) {
      DEFAULT_Method(" フォント色、背景色を「開発者好み」の設定にしますか？",
                        Color.BLACK,Color.WHITE,Color.GREEN);
    }
    if( e.getSource() == LINE_ITEM) {
      Line_Method();
    }
    if( e.getSource() == BYTE_ITEM) {
      BYTE_JUMP_Method();
    }
    if( e.getSource() == RETURN_ITEM) {
      RETURN_Method();
    }
    if( e.getSource() == INSERT_LF_ITEM) {
      INSERT_LF_Method();
    }
    if( e.getSource() == HAGAKI_ITEM) {
      HAGAKI_Method();
    }
    if( e.getSource() == NOTE_ITEM) {
      NOTE_Method();
    }
    if( e.getSource() == VER_ITEM) {
      Ver_Method();
    }
    if( e.getSource() == CTRL_Z_ITEM) {
      CTRL_Z_Method();
    }
    // Changing any one of family, size or style rebuilds the font from all three current fields.
    if(e.getSource()==combobox_font) {
      select_font=combobox_font.getSelectedItem().toString();
      EDIT_AREA.setFont(new Font(select_font,select_style,Integer.parseInt(select_point)));
    }
    if(e.getSource()==combobox_point) {
      select_point=combobox_point.getSelectedItem().toString();
      EDIT_AREA.setFont(new Font(select_font,select_style,Integer.parseInt(select_point)));
    }
    // Index 3 maps to BOLD + ITALIC, which is 3 because BOLD is 1 and ITALIC is 2 in
    // java.awt.Font.
    if(e.getSource()==combobox_style) {
      if(combobox_style.getSelectedIndex()==0){
        select_style=Font.PLAIN;
      }else if(combobox_style.getSelectedIndex()==1){
        select_style=Font.BOLD;
      }else if(combobox_style.getSelectedIndex()==2){
        select_style=Font.ITALIC;
      }else if(combobox_style.getSelectedIndex()==3){
        select_style=Font.BOLD + Font.ITALIC;
      }
      EDIT_AREA.setFont(new Font(select_font,select_style,Integer.parseInt(select_point)));
    }
    // A jump loads whichever page the spinner currently shows.
    if(e.getSource()==JBUTTON_PAGEJUMP || e.getSource()==editor.getTextField()){
      PageJump_Method("----------　読込中　----------");
    }
  }



  /**
   * Opens strOpen when it is not empty, otherwise lets the user pick a file; either way it resets
   * paging state and loads page 1 through PageJump_Method.
   */
  public void Open_Method(String strOpen) {
    // With unsaved edits: Yes saves and returns without opening, No discards the edit flag and
    // continues, Cancel or closing the dialog returns.
    if(edit_done==true){
      int i=JOptionPane.showConfirmDialog(this,"変更を保存しますか？","確認",JOptionPane.YES_NO_CANCEL_OPTION);
      if(i==JOptionPane.YES_OPTION){
        NAMESAVE_done=false;
        Save_Method();
        return ;
      }else if(i==JOptionPane.NO_OPTION){
        edit_done=false;
      }else{
        return ;
      }
    }
    JFileChooser JFILECHOOSE=new JFileChooser();
    try{
    // An empty argument comes from the menu; a non-empty one comes from main or a drop.
    if(strOpen.equals("")){
      JFILECHOOSE.setDialogTitle("開く");
      JFILECHOOSE.setCurrentDirectory(FILE);
      if(JFILECHOOSE.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION){
        return ;
      }else{
        // FILE is cleared only after the user approves a choice, so a cancelled dialog leaves the
        // current file as it was; an unreadable choice puts it back too.
        File Old_FILE=FILE;
        FILE=null;
        if(JFILECHOOSE.getSelectedFile().canRead()==false){
          JOptionPane.showMessageDialog(this,
             "読込み権限がありません。",
             "情報",JOptionPane.ERROR_MESSAGE);
          FILE=Old_FILE;
          return ;
        }
      }
      FILE=JFILECHOOSE.getSelectedFile();
      FILE_PATH=JFILECHOOSE.getSelectedFile().getAbsolutePath();
    }else{
      if(new File(strOpen).canRead()==false){
        JOptionPane.showMessageDialog(this,
            "読込み権限がありません。",
            "情報",JOptionPane.ERROR_MESSAGE);
        return ;
      }
      FILE=new File(strOpen);
      FILE_PATH=strOpen;
    }
    // A new file invalidates the line counts in Hash and the cumulative line offset, and restores
    // the default page size in case an earlier file switched to the fallback size.
    LINE_ITEM.setText("累計行数表示(L)");
    Allline_number=0;
    FILE_KUGIRI=FILE_KUGIRI_default;
    JSPINNER.setValue(Long.valueOf(1));
    PageJump_Method("----------　読込中　----------");
    }catch(Exception e){
      JOptionPane.showMessageDialog(this,"Exception発生！ Open_Method \n"+e,"エラー",JOptionPane.ERROR_MESSAGE);
    }catch(Error err){
      JOptionPane.showMessageDialog(this,"Error発生！ Open_Method \n"+err,"エラー",JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * Writes the text area back over the current page range of FILE, asking for a path first when no
   * file has been loaded or save-as was chosen, then reloads the page and restores the caret.
   */
  public void Save_Method() {
    // When NULL characters were removed from the displayed page, the user must confirm saving
    // without them; No cancels the save.
    if(null_delete_done==true){
      int i=JOptionPane.showConfirmDialog(this,"Null削除したまま、保存してもよろしいですか","確認",JOptionPane.YES_NO_OPTION);
      if(i==JOptionPane.NO_OPTION){
        return ;
      }
    }
    String Str_New_File_Path="";
    File Fil_New_File=null;
    // 名前を付けて保存でも、読込んだファイルから前後を写す
    String Str_Read_File_Path=FILE_PATH;
    // Nothing loaded yet means there is no target path, so the save-as dialog is forced.
    if(FILE_OPEN == false){
      NAMESAVE_done=true;
    }
    if(NAMESAVE_done==true){
      JFileChooser JFILECHOOSE=new JFileChooser();
      JFILECHOOSE.setDialogTitle("名前を付けて保存");
      JFILECHOOSE.setCurrentDirectory(FILE);
      if(JFILECHOOSE.showSaveDialog(this) != JFileChooser.APPROVE_OPTION){
          return ;
      }
      Fil_New_File=JFILECHOOSE.getSelectedFile();
      Str_New_File_Path=JFILECHOOSE.getSelectedFile().getAbsolutePath();
      // Paths ending in .txt, .TXT, .csv or .CSV are kept; anything else gets .txt appended, so
      // "notes" becomes "notes.txt" and "data.csv" stays as is.
      if(!Str_New_File_Path.endsWith(".txt") &&
         !Str_New_File_Path.endsWith(".TXT") &&
         !Str_New_File_Path.endsWith(".csv") &&
         !Str_New_File_Path.endsWith(".CSV")){
        Str_New_File_Path+=".txt";
        Fil_New_File=new File(Str_New_File_Path);
      }
      // An existing target must be writable and the overwrite must be confirmed; answering No
      // cancels the whole save.
      if(Fil_New_File.isFile()==true){
        if(Fil_New_File.canWrite()==false){
          JOptionPane.showMessageDialog(this,"書込み権限がありません。",
                                        "情報",JOptionPane.ERROR_MESSAGE);
          return ;
        }else{
          int i=JOptionPane.showConfirmDialog(this,"既存ファイルに上書きしますか？\n（いいえ　で、キャンセルされます）","確認",JOptionPane.YES_NO_OPTION);
          if(i==JOptionPane.NO_OPTION){
              return ;
          }
        }
      }
      FILE_PATH=Str_New_File_Path;
      FILE=Fil_New_File;
    }
    // The caret offset is kept so it can be restored after PageJump_Method reloads the page and
    // moves the caret to 0.
    int edit_position=EDIT_AREA.getCaretPosition();
    try{
      String STR_TEMP=EDIT_AREA.getText();
      // A separator that is exactly "\n" switches off line-ending conversion here and in later
      // page loads, since return_chk is static and nothing in this method sets it back.
      if(System.getProperty("line.separator").substring(0,1).equals("\n") &&
         System.getProperty("line.separator").length()==1){
        return_chk=false;
      }
      if(return_chk == true){
        STRING_Class CHK_LF=new STRING_Class();
        STR_TEMP=CHK_LF.get_LF_Modify(STR_TEMP);
        CHK_LF=null;
      }
      // RA is opened on the file that was loaded, so a save-as under a new name gets the rest of
      // that file around the edited page; with nothing loaded it is the path chosen above.
      RA=new RANDOM_ACCESS_READ_CLASS(FILE_OPEN ? Str_Read_File_Path : FILE_PATH,"rw");
      boolean WRITE_done=RA.WRITE(PAGE_TOP_LOC,PAGE_LAST_LOC,STR_TEMP,this);
      RA.close();
      RA=null;
      // 一時ファイルが書けなかった時は、元のファイルを消さずに戻る（WRITE がエラーを表示済み）
      if(WRITE_done==false){
        return ;
      }
      // replace the original file with the rewritten temp file
      File TEMP_FILE=new File(System.getProperty("user.home")+"/temp_write_hagaki.txt");
      // A file that no longer exists reports a length of 0, so a non-zero length after delete
      // means the old file is still there and the user is warned.
      if(FILE.isFile()==true){
        FILE.delete();
        if(FILE.length() != 0){
          JOptionPane.showMessageDialog(this,"保存失敗の可能性があります \n本事象を開発者に連絡下さい。\n\n再起動願います。",
                                        "エラー",JOptionPane.ERROR_MESSAGE);
        }
      }
      // 別ドライブ等で名前を変えられない時は、一時ファイルを写す（失敗すれば一時ファイルは残る）
      if(TEMP_FILE.renameTo(FILE)==false){
        Files.copy(TEMP_FILE.toPath(),FILE.toPath(),StandardCopyOption.REPLACE_EXISTING);
      }
      TEMP_FILE.delete();
      // Clearing edit_done before the reload keeps PageJump_Method from asking to save again.
      edit_done=false;
      PageJump_Method("----------　読込中　----------");
      JLABEL_STATUSBAR.setForeground(Color.black);
      JLABEL_STATUSBAR.setText(" 保存しました。");
      EDIT_AREA.setCaretPosition(edit_position);
    }catch(IllegalArgumentException e){
      e.printStackTrace();
    }catch(Exception e){
      JOptionPane.showMessageDialog(this,"Save_Method() 書込み権限がない可能性があります。\n"+e,
                                    "エラー",JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }catch(Error err){
      JOptionPane.showMessageDialog(this,"Error発生！ Save_Method() \n"+err,
                                    "エラー",JOptionPane.ERROR_MESSAGE);
      err.printStackTrace();
    }
  }



  /**
   * With unsaved edits: Yes saves then exits, No exits without saving, Cancel returns and keeps
   * the editor open; on exit the current font, path and text-area settings are handed to
   * Environment first.
   */
  public void Environment_Set_Method() {
    if(edit_done == true){
      int i=JOptionPane.showConfirmDialog(this,"変更を保存しますか？","確認",JOptionPane.YES_NO_CANCEL_OPTION);
      if(i==JOptionPane.YES_OPTION){
        NAMESAVE_done=false;
        Save_Method();
        // 保存が取り消された、または失敗した時は終了しない
        if(edit_done==true){
          return ;
        }
      }else if(i==JOptionPane.CANCEL_OPTION || i==JOptionPane.CLOSED_OPTION){
        return ;
      }
    }
    Environment env_instance=new Environment();
    env_instance.Set_Method(this,select_font,select_style,select_point,FILE_PATH,EDIT_AREA);
    env_instance=null;
    System.exit(0);
  }



  /**
   * Loads the page selected in the spinner, given as the 1-based page number, using the current
   * page size; str_title is shown as the window title while reading.
   */
  public void PageJump_Method(String str_title) {
    // Yes on this prompt saves and returns, because Save_Method ends with its own reload of the
    // current page.
    if(edit_done == true){
      int i=JOptionPane.showConfirmDialog(this,"変更を保存しますか？","確認",JOptionPane.YES_NO_CANCEL_OPTION);
      if(i==JOptionPane.YES_OPTION){
        NAMESAVE_done=false;
        Save_Method();
        return ;
      }else if(i==JOptionPane.CANCEL_OPTION || i==JOptionPane.CLOSED_OPTION){
        return ;
      }
    }
    // PAGE_ALL starts at 1 so the status and line-count checks have a value even when opening RA
    // fails.
    PAGE_ALL=1;
    long SPINNER_VALUE=((Number)JSPINNER.getValue()).longValue();
    FILE_OPEN=true;
    try {
      RA=new RANDOM_ACCESS_READ_CLASS(FILE_PATH,"rw");
      // Integer division plus one: a 650000-byte file with 300000-byte pages gives 650000/300000 +
      // 1 = 3 pages.
      PAGE_ALL=RA.length()/FILE_KUGIRI+1;
      if(PAGE_ALL>=2){
        JTOOL_BAR_PAGEJUMP.setVisible(true);
        if(LINE_ITEM.getText().equals("累計行数表示(L)")){
          LINE_ITEM.setVisible(true);
        }
      }else{
        JTOOL_BAR_PAGEJUMP.setVisible(false);
        LINE_ITEM.setVisible(false);
      }
      // A requested page beyond the last is clamped to the last page and nothing is loaded; the
      // user must jump again.
      if(PAGE_ALL<SPINNER_VALUE){
        JSPINNER.setValue(Long.valueOf(PAGE_ALL));
        JLABEL_STATUSBAR.requestFocus();
        JOptionPane.showMessageDialog(this, "警告: 最大頁は、"+PAGE_ALL+"頁です。", "ページ変更", JOptionPane.INFORMATION_MESSAGE);
        SPINNER_VALUE=PAGE_ALL;
        editor.getTextField().requestFocus(true);
        RA.close();
        RA=null;
        return ;
      }
      setTitle(str_title);
      edit_done=false;
      // page start: end of the previous page, moved to a character or line boundary
      PAGE_LAST_LOC=(SPINNER_VALUE-1) * FILE_KUGIRI;
      // Both page boundaries are computed with the same call for the same page size, so the start
      // of page n is exactly one byte after the end of page n-1 and consecutive pages neither
      // overlap nor leave a gap.
      if(PAGE_LAST_LOC==0){
        PAGE_TOP_LOC=0;
      }else{
        if(FILE_KUGIRI==FILE_KUGIRI_system){
          while(RA.BAIKAKU_POINT(PAGE_LAST_LOC)==true){
            PAGE_LAST_LOC++;
          }
        }else{
          PAGE_LAST_LOC=RA.LAST_LF_POINT(PAGE_LAST_LOC, FILE_KUGIRI);
        }
        PAGE_TOP_LOC=PAGE_LAST_LOC+1;
      }
      // Line offset: 0 for the first page or while line counts have not been computed (LINE_ITEM
      // still visible), otherwise the count recorded in Hash for this page start; a missing entry
      // means the page boundaries no longer match the counted ones.
      if(PAGE_TOP_LOC==0){
        Allline_number=0;
      }
      else if(LINE_ITEM.isVisible()==true){
        Allline_number=0;
      }
      else{
        String str_2=(String)Hash.get(Long.toString(PAGE_TOP_LOC));
        if(str_2 == null){
          Allline_number=0;
          LINE_ITEM.setText("累計行数表示(L)");
          LINE_ITEM.setVisible(true);
          JOptionPane.showMessageDialog(this,"編集により、累計行数表示はできなくなりました。\n累計行数を表示したい場合、再度、累計行数表示を選択願います。","情報",JOptionPane.INFORMATION_MESSAGE);
        }else{
          Allline_number=Long.valueOf(str_2);
          LINE_ITEM.setVisible(false);
        }
      }
      // Unadjusted end of page n is n times the page size, for example 900000 for page 3 with
      // 300000-byte pages.
      PAGE_LAST_LOC=SPINNER_VALUE * FILE_KUGIRI;
      // On the last page, n times the page size always lies past the file end, because (n-1) times
      // the size is at most the length; for 650000 bytes the scan starts at 900000.
      if(SPINNER_VALUE==PAGE_ALL){
        if(PAGE_ALL!=1){
          long i=PAGE_LAST_LOC;
          // Steps back from that position while NULL_POINT reports true; reaching 0 leaves the
          // unadjusted end in place.
          while(RA.NULL_POINT(i)==true){
           i--;
          }
          if(i!=0){
            PAGE_LAST_LOC=i;
          }
        }else{
          PAGE_LAST_LOC=RA.length()-1;
        }
      }else{
        if(FILE_KUGIRI==FILE_KUGIRI_system){
          PAGE_LAST_LOC=SPINNER_VALUE * FILE_KUGIRI;
          while(RA.BAIKAKU_POINT(PAGE_LAST_LOC)==true){
            PAGE_LAST_LOC++;
          }
        }else{
          long temp=0;
          temp=RA.LAST_LF_POINT(PAGE_LAST_LOC, FILE_KUGIRI);
          // A zero result from LAST_LF_POINT triggers the switch to the fallback page size; the
          // page count is recomputed with it, so 650000 bytes becomes 7 pages of 100000.
          if(temp==0){
            // no line feed in this page: switch to the fixed-size split
            if(FILE_KUGIRI!=FILE_KUGIRI_system){
              FILE_KUGIRI=FILE_KUGIRI_system;
              PAGE_ALL=RA.length()/FILE_KUGIRI+1;
              if(SPINNER_VALUE!=1){
                JOptionPane.showMessageDialog(this,
                                                "改行が無いページの為、設定を自動変更しました。１頁目からの表示となります。\n\n改行有／無し境目の行は、カーソル移動するとフリーズします。\nマウスのみで操作するか、設定－右端で折り返すを行うとフリーズ回避できます。\n ",
                                                "警告",JOptionPane.INFORMATION_MESSAGE);
                JSPINNER.setValue(Long.valueOf(1));
                PAGE_TOP_LOC=0;
                SPINNER_VALUE=((Number)JSPINNER.getValue()).longValue();
              }
              PAGE_LAST_LOC=SPINNER_VALUE * FILE_KUGIRI;
              while(RA.BAIKAKU_POINT(PAGE_LAST_LOC)==true){
                PAGE_LAST_LOC++;
              }
            }
          }else{
            PAGE_LAST_LOC=temp;
          }
        }
      }
      // str_page keeps the raw page for Binary_Class; only the displayed copy is cleaned.
      String temp_str=RA.READ(PAGE_TOP_LOC,PAGE_LAST_LOC);
      str_page=temp_str;
      if(return_chk==true){
        STRING_Class CHK_LF=new STRING_Class();
        temp_str=CHK_LF.Delete_CR(temp_str);
        CHK_LF=null;
      }
      // Comparing before and after Delete_NULL records whether anything was removed, which
      // Save_Method later asks about.
      if(null_chk==true){
        STRING_Class CHK_LF=new STRING_Class();
        String temp_null_delete=CHK_LF.Delete_NULL(temp_str);
        if(temp_str.equals(temp_null_delete)==true){
          null_delete_done=false;
        }else{
          null_delete_done=true;
          temp_str=temp_null_delete;
        }
        CHK_LF=null;
      }
      EDIT_AREA.setText(temp_str);
      RA.close();
      RA=null;
      // Requests a garbage collection after each page load, when the previous page's strings are
      // no longer referenced.
      Runtime.getRuntime().gc();
      EDIT_AREA.requestFocus();
      EDIT_AREA.setCaretPosition(0);
      JLABEL_STATUSBAR.setForeground(Color.black);
      JLABEL_ALLPAGE.setText("(全頁: "+PAGE_ALL+")");
      JLABEL_STATUSBAR.setText(" 読込終了。");
      Old_EDIT_AREA_TEXT=EDIT_AREA.getText();
      setTitle(FILE_PATH+"---- メモ帳α");
      PAGE_NOW=SPINNER_VALUE;
        // Filling every undo slot with the loaded text means undoing past the recorded history can
        // only return to the page as loaded, never to text from another page.
        for(int u=0;u<40;u++){
          record_str[u]=EDIT_AREA.getText();
        }
    }catch(FileNotFoundException e){
      JOptionPane.showMessageDialog(this,"読込専用となっており、ランダムアクセスできません。\nファイル属性の変更を願います。",
                                    "情報",JOptionPane.INFORMATION_MESSAGE);
    }catch(Exception e){
      JOptionPane.showMessageDialog(this,"Exception発生！ PageJump_Method() \n"+e,
                                    "エラー",JOptionPane.ERROR_MESSAGE);
                                    e.printStackTrace();
    }catch(Error err){
      JOptionPane.showMessageDialog(this,"Error発生！ PageJump_Method() \n"+err,
                                    "エラー",JOptionPane.ERROR_MESSAGE);
                                    err.printStackTrace();
    }
  }




  /**
   * The search and replace dialog gets the text area, file and open flag; CTRL_done is cleared
   * first so a Ctrl still marked as held does not turn later arrow keys into jumps.
   */
  public void Seek_Method() {
    CTRL_done=false;
    Seek_Replace Seek_Replace_instance=new Seek_Replace(this,EDIT_AREA,FILE,FILE_OPEN);
    Seek_Replace_instance=null;
  }




  /**
   * Toggles the font and colour toolbar.
   */
  public void Font_Method() {
    if(JTOOL_BAR.isVisible()){
      JTOOL_BAR.setVisible(false);
    }else{
      JTOOL_BAR.setVisible(true);
    }
  }



  /**
   * Reads the whole file line by line to record, in Hash, how many lines precede each page start,
   * so the status bar can show lines counted from the start of the file.
   */
  public void Line_Method() {
    long lg=0;
    long PAGE=1;
    String str_title="";
    // Counting needs the saved file to match the text area, and is refused once the fallback page
    // size is active because those page boundaries are not tied to line ends.
    if(edit_done==true){
        JOptionPane.showMessageDialog(this,"保存して下さい。","情報",JOptionPane.INFORMATION_MESSAGE);
        return ;
    }else if(FILE_KUGIRI==FILE_KUGIRI_system){
        JOptionPane.showMessageDialog(this,"ずーと１行か、途中で改行なしがあるので勘弁して下さい。","情報",JOptionPane.INFORMATION_MESSAGE);
        return ;
    }
    // For 30 or more pages the user confirms first; the shown estimate is PAGE_ALL/10 in integer
    // division, so 45 pages shows 4.
    if(PAGE_ALL>=30){
      int i=JOptionPane.showConfirmDialog(this,
                                            PAGE_ALL/10+"秒ほど高負荷がかかります。"+
                                            "(Pentium4-2GHz値) \n"+
                                            "サーバでは実行しないことを推奨します。\n\n"+
                                            "実行しますか？　（タイトル欄に進捗出力されます）\n ",
                                            "確認",JOptionPane.YES_NO_OPTION);
      if(i==JOptionPane.NO_OPTION){
          return ;
      }
    }
    BufferedReader br=null;
    try{
      br=new BufferedReader(new FileReader(FILE_PATH));
      String str="";
      long amount=0;
      long vec_num=0;
      Hash.clear();
      str=br.readLine();

      STRING_Class SC=new STRING_Class();

      str_title=getTitle();
      byte []by = new byte[str.length()*2];
      // record, for each page start offset, the number of lines before it
      while(str != null){
        lg+=1;

        by = str.getBytes();
        // Each line adds its bytes in the platform default encoding, the count from get_CR_Count
        // and 2 more, giving a running byte offset of the next line's start.
        amount += (by.length + SC.get_CR_Count(str) + 2);

        // When the running total first passes the next page boundary, the key stored is the total
        // before this line, the start offset of the line, with lg-1 lines before it; for a
        // 300000-byte page the first entry is stored for the line whose end passes 300000.
        if(amount>FILE_KUGIRI*PAGE){
          PAGE+=1;
          vec_num=amount-by.length-SC.get_CR_Count(str)-2;
          Hash.put(Long.toString(vec_num),String.valueOf(lg-1));
          if(PAGE%10==0){
            setTitle(PAGE+" / "+PAGE_ALL+" ページ以降をカウント中");
          }
        }
        str=br.readLine();
      }
      br.close();
      setTitle(str_title);

      // Applies the new counts to the page already on screen, using the same lookup as
      // PageJump_Method.
      if(PAGE_TOP_LOC==0){
        Allline_number=0;
      }else{
        String str_2=(String)Hash.get(Long.toString(PAGE_TOP_LOC));
        if(str_2 == null){
          Allline_number=0;
        }else{
          Allline_number=Long.valueOf(str_2);
        }
      }
      // The new label and hidden item mark counts as done; PageJump_Method treats a hidden
      // LINE_ITEM as a sign that Hash can be used.
      LINE_ITEM.setText("調査済");
      LINE_ITEM.setVisible(false);
    }catch(OutOfMemoryError e){
      JOptionPane.showMessageDialog(this,"メモリ不足で対応できませんでした\n"+e,"エラー",JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
      setTitle(str_title);
      return ;
    }catch(Exception e){
      JOptionPane.showMessageDialog(this,"Exception発生！ Line_Method() \n"+e,"エラー",JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
      setTitle(str_title);
      return ;
    }catch(Error err){
      JOptionPane.showMessageDialog(this,"Error発生！ Line_Method() \n"+err,"エラー",JOptionPane.ERROR_MESSAGE);
      err.printStackTrace();
      setTitle(str_title);
      return ;
    }finally{
      // 失敗した時も読込みを閉じる
      try{
        if(br!=null) br.close();
      }catch(IOException ioe){}
    }

    JOptionPane.showMessageDialog(this,
                                   "下欄に「累計」の行数を表示します。",
                                   "情報",JOptionPane.INFORMATION_MESSAGE);
  }



  /**
   * Moves the caret to a byte position counted from the start of the file by loading pages from
   * page 1 and subtracting the bytes of each character until the count is used up.
   */
  public void  BYTE_JUMP_Method() {
    if(FILE_OPEN==false){
      JOptionPane.showMessageDialog(this,
                   "保存ﾌｧｲﾙを開かないとできません",
                   "情報",JOptionPane.INFORMATION_MESSAGE);
      return ;
    }
    if(edit_done==true){
        JOptionPane.showMessageDialog(this,"保存して下さい。","情報",JOptionPane.INFORMATION_MESSAGE);
        return ;
    }
    String temp_str="";
    // The previous input is shown as a hint, and kept when the dialog is cancelled or left empty.
    if(!str_jump.equals("")){
      temp_str="→ 前回値: "+str_jump;
    }
    String Old_str_jump=str_jump;
    str_jump=JOptionPane.showInputDialog(this,
                                         "指定バイト数の直前にジャンプします。 "+temp_str+
                                         "\n（改行等の制御コードもカウントします）\n ",
                                         "文字（バイト）数へジャンプ",JOptionPane.INFORMATION_MESSAGE);
    if(str_jump==null || str_jump.equals("") ){
      str_jump=Old_str_jump;
      return ;
    }
    long PAGE=1;
    // The count is parsed as a long; each loop pass sets the spinner to the next page and loads it
    // through PageJump_Method.
    long left_position=0;
    try{
      left_position=Long.valueOf(str_jump);
    }catch(NumberFormatException nfe){
      JOptionPane.showMessageDialog(this,"数字を入力して下さい。","エラー",JOptionPane.ERROR_MESSAGE);
      str_jump=Old_str_jump;
      return ;
    }
    int i=0;
    // load page by page, subtracting byte counts until the target is reached
    while(left_position>0){
      JSPINNER.setValue(Long.valueOf(PAGE));
      PageJump_Method("---------- (探索中) 残り "+left_position+" ----------");
      String str_text=EDIT_AREA.getText();
      for(i=0;i<str_text.length();i++){
        String hitomoji=str_text.substring(i,i+1);
        // A newline costs one extra byte on top of its own. Example with 5 and "ab\ncd": a leaves
        // 4, b 3, the newline 1, c 0, so the loop stops at index 3 and the caret lands just before
        // c.
        if(hitomoji.equals("\n")){
          left_position-=1;
        }
        left_position-=hitomoji.getBytes().length;
        if(left_position<=0){
          break;
        }
      }
      if(left_position<=0){
        break;
      }
      // ファイルの長さを超える指定は、最終頁の末尾で止める
      if(PAGE>=PAGE_ALL){
        break;
      }
      PAGE+=1;
    }
    // i is the index where the count ran out on the last loaded page, or that page's length when
    // the loop ended by exhausting its text (the end of the file for a count past its length).
    EDIT_AREA.setCaretPosition(i);
  }





  /**
   * Toggles line wrapping and relabels the menu item to offer the opposite choice.
   */
  public void RETURN_Method() {
    if(EDIT_AREA.getLineWrap()==true){
      EDIT_AREA.setLineWrap(false);
      JOptionPane.showMessageDialog(this,"折り返しません。","情報",JOptionPane.INFORMATION_MESSAGE);
      RETURN_ITEM.setText("右端で折り返す");
    }else{
      EDIT_AREA.setLineWrap(true);
      JOptionPane.showMessageDialog(this,"右端で折り返します。","情報",JOptionPane.INFORMATION_MESSAGE);
      RETURN_ITEM.setText("右端で折り返さない");
    }
  }



  /**
   * Inserts a newline after every N characters of the displayed text, N read from the user; the
   * file changes only when saved, and CTRL_Z_Method can restore the earlier text.
   */
  public void INSERT_LF_Method() {
    String str_return=JOptionPane.showInputDialog(this,
                       "所定位置で改行します。\n"+
                       "何文字単位に改行するか数字入力願います。\n"+
                       "\n（所定位置で改行し表示しますが、ファイル変更はされてません。\n　必要に応じ、ファイル保存願います。\n"+
                       "　また、本処理後でもCTRL+Zで元の状態に戻ります。）\n ",
                       "所定位置で改行",JOptionPane.INFORMATION_MESSAGE);
    if(str_return==null || str_return.equals("") ){
      return ;
    }
    int POSITION=EDIT_AREA.getCaretPosition();
    try{
      // Non-numeric input throws NumberFormatException, reported below; values below 1 return
      // without a change.
      long RETURN_LINE=Long.valueOf(str_return);
      if(RETURN_LINE<1){
        return ;
      }
      StringBuffer TEXT_AREA_BUFF=new StringBuffer(EDIT_AREA.getText());
      // With N = 3 and "abcdefgh": at i = 3 the test (3+1)%4 == 0 inserts "\n" there, i skips it,
      // and at i = 7 the next one goes in, giving "abc\ndef\ngh"; existing newlines count as
      // ordinary characters.
      for(int i=0;i<TEXT_AREA_BUFF.length();i++){
        if((i+1)%(RETURN_LINE+1)==0){
          TEXT_AREA_BUFF=TEXT_AREA_BUFF.insert(i,"\n");
          i++;
        }
      }
      EDIT_AREA.setText(TEXT_AREA_BUFF.toString());
      edit_done=true;
    }catch(NumberFormatException nfe){
      JOptionPane.showMessageDialog(this,
                                     "数字を入力して下さい。",
                                     "エラー",JOptionPane.ERROR_MESSAGE);
      return ;
    }catch(Exception e){
      JOptionPane.showMessageDialog(this,"Exception発生！ INSERT_LF_Method() \n"+e,
                                    "エラー",JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }catch(Error err){
      JOptionPane.showMessageDialog(this,"Error発生！ INSERT_LF_Method() \n"+err,
                                    "エラー",JOptionPane.ERROR_MESSAGE);
      err.printStackTrace();
    }
    // The old caret offset stays valid because inserting only makes the text longer.
    EDIT_AREA.setCaretPosition(POSITION);
  }



  /**
   * Offers to run a batch setup step and then calls Environment's association method; both run
   * only when the line separator is not a lone "\n".
   */
  public void HAGAKI_Method() {
    // A separator of exactly "\n" is treated as a non-Windows platform and the command stops here.
    if(System.getProperty("line.separator").substring(0,1).equals("\n") &&
       System.getProperty("line.separator").length()==1){
       JOptionPane.showMessageDialog(this,
               "Ｗｉｎｄｏｗｓのみ対応しています。",
               "確認",JOptionPane.ERROR_MESSAGE);
               return ;
    }
    Environment env_instance=new Environment();


    int i=JOptionPane.showConfirmDialog(this,
                                        "デスクトップに葉書アイコンを作成しますか？\n\n（アイコンより、ドラッグ開きができます。\n　いつでも削除できます）\n\nアイコン＝memo.batが作成されます。\n ",
                                        "確認",JOptionPane.YES_NO_OPTION);

    // Only Yes runs COPY_BAT_Method and then the batch file, with a one-second pause between them;
    // exceptions from that step are swallowed, and the association call below runs whatever the
    // answer.
    if(i==JOptionPane.YES_OPTION){
      env_instance.COPY_BAT_Method();
      try {
        Thread.sleep(1000);
        Runtime.getRuntime().exec("C:\\copy.bat");
      }catch(Exception e){}
    }
    env_instance.HAGAKI_assoc_Method(this);
    env_instance=null;
  }


  public void NOTE_Method() {
    if(System.getProperty("line.separator").substring(0,1).equals("\n") &&
       System.getProperty("line.separator").length()==1){
       JOptionPane.showMessageDialog(this,
               "Ｗｉｎｄｏｗｓのみ対応しています。",
               "確認",JOptionPane.ERROR_MESSAGE);
               return ;
    }
    Environment env_instance=new Environment();
    env_instance.NOTE_assoc_Method(this);
    env_instance=null;
  }





  /**
   * Applies a preset: the initial font values plus the given background, text and caret colours,
   * and passes the same font values with the three combo boxes to Environment.
   */
  public void DEFAULT_Method(String str, Color Back_color, Color Fore_color, Color Caret_color) {
    // Only an explicit No cancels.
    if(JOptionPane.showConfirmDialog(this,str,"確認",JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION){
      return ;
    }
    EDIT_AREA.setFont(new Font(select_font2,select_style2,Integer.parseInt(select_point2)));
    EDIT_AREA.setBackground(Back_color);
    EDIT_AREA.setForeground(Fore_color);
    EDIT_AREA.setCaretColor(Caret_color);
    Environment env_instance=new Environment();
    env_instance.Relate_Get_Method_combobox_select(select_font2,String.valueOf(select_style2),select_point2,combobox_font,combobox_style,combobox_point);
    env_instance=null;
    JOptionPane.showMessageDialog(this, " 設定しました。", "情報", JOptionPane.INFORMATION_MESSAGE);
  }




  /**
   * Asks for background, text and caret colour in turn, each chooser starting from the current
   * colour; cancelling one stops there and keeps the colours already applied.
   */
  public void Color_Method() {

    JOptionPane.showMessageDialog(this,"次画面にて、背景色を選択してください。","情報",JOptionPane.INFORMATION_MESSAGE);

    Color cl=JColorChooser.showDialog(this,"背景色の選択",EDIT_AREA.getBackground());
    if(cl==null) return ;
    EDIT_AREA.setBackground(cl);

    JOptionPane.showMessageDialog(this,"続いて、文字色を選択してください。","情報",JOptionPane.INFORMATION_MESSAGE);
    cl=JColorChooser.showDialog(this,"文字色の選択",EDIT_AREA.getForeground());
    if(cl==null) return ;
    EDIT_AREA.setForeground(cl);
    JOptionPane.showMessageDialog(this,"最後に、カーソル色を選択してください。","情報",JOptionPane.INFORMATION_MESSAGE);
    cl=JColorChooser.showDialog(this,"カーソル色の選択",EDIT_AREA.getCaretColor());
    if(cl==null) return ;
    EDIT_AREA.setCaretColor(cl);

  }



  /**
   * Builds a separate fixed-size window with a version tab and a tips tab, placed 80 pixels right
   * of and 100 pixels below the editor's top-left corner.
   */
  public void Ver_Method() {
     final JFrame objFrm = new JFrame("メモ帳αについて");
    objFrm.setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("icon.gif")));
    JPanel PANEL = new JPanel();
    PANEL.setLayout(new BorderLayout());
    JLabel objLbl_kara = new JLabel(" ");
    objLbl_kara.setFont(new Font("SansSerif", Font.BOLD + Font.ITALIC, 25));
    JPanel PANEL_VER = new JPanel();
    PANEL_VER.setLayout(new FlowLayout());
    JLabel objLbl1 = new JLabel(new ImageIcon(getClass().getResource("envelope.gif")));
    JLabel objLbl2 = new JLabel("メモ帳α Version 0.86");
    objLbl2.setFont(new Font("SansSerif", Font.BOLD + Font.ITALIC, 25));
    PANEL_VER.add(objLbl1);
    PANEL_VER.add(objLbl2);
    PANEL.add(objLbl_kara, BorderLayout.NORTH);
    PANEL.add(PANEL_VER, BorderLayout.CENTER);
    JTabbedPane objTab = new JTabbedPane(JTabbedPane.TOP);
    objTab.addTab("Version", PANEL);
    final JTextArea objTxt2 = new JTextArea();
    objTxt2.setBackground(objFrm.getForeground());
    objTxt2.setText("\n ★Ｔｉｐｓ\n\n 　１．CTRL + 矢印上下キー で、最前後にｼﾞｬﾝﾌﾟします。\n 　２．CTRL + Zキー 　　　 で、一つ前に戻ります。\n 　３．最新情報は、　http://notepad-alpha.example/　\n");
    objTxt2.setEditable(false);
    objTab.addTab("about..", objTxt2);
    final Container objCnt = objFrm.getContentPane();
    objCnt.setLayout(new BorderLayout());
    objCnt.add(objTab);
    objFrm.addWindowListener(new WindowAdapter() {
      public void WindowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    objFrm.setLocation((int)(this.getLocation().getX() + 80.0), (int)(this.getLocation().getY() + 100.0));
    objFrm.setSize(380, 180);
    objFrm.setResizable(false);
    objFrm.setVisible(true);
 }




 /**
  * Undo: steps back one slot in the ring and shows that snapshot, moving the caret by the change
  * in length.
  */
 public void CTRL_Z_Method() {
     int edit_position=EDIT_AREA.getCaretPosition();
     int edit_last_position=EDIT_AREA.getText().length();
     // step back through the ring of 40 saved texts
     record_str_num--;
     if(record_str_num==-1){
       record_str_num=39;
     }
     EDIT_AREA.setText(record_str[record_str_num]);
     // 戻した文字を次のキー離しで新しい記録にしない（続けて戻れるように）
     if(Old_EDIT_AREA_TEXT.equals(EDIT_AREA.getText())==false){
       edit_done=true;
     }
     Old_EDIT_AREA_TEXT=EDIT_AREA.getText();
     // Caret shift example: caret 10 in 20 characters, snapshot of 17 characters, so the caret
     // moves to 10 - (20 - 17) = 7; the two checks below clamp it to the text bounds.
     edit_position-=(edit_last_position - EDIT_AREA.getText().length());
     if(edit_position<0){
       edit_position=0;
     }
     if(edit_position > EDIT_AREA.getText().length()){
       edit_position=EDIT_AREA.getText().length();
     }
     EDIT_AREA.setCaretPosition(edit_position);
 }






  /**
   * Installs a drop listener that opens every dropped file in turn; each open replaces the
   * previous one, so only the last dropped file stays in the editor.
   */
  public void  Drag_Drop(DropTarget target) throws TooManyListenersException {
    target.addDropTargetListener(new DropTargetListener() {
      public void drop(DropTargetDropEvent dtde) {
        // The drop is accepted before its data is read, which the drag-and-drop API requires
        // before getTransferData.
        dtde.acceptDrop(dtde.getDropAction());
        try {
          Transferable trans = dtde.getTransferable();
          DataFlavor[] flavors = trans.getTransferDataFlavors();
          // Only file-list flavours are handled; dropped plain text is ignored.
          for(int i=0;i<flavors.length;i++){
            if (flavors[i].isFlavorJavaFileListType()) {
              List list = (List) trans.getTransferData(flavors[i]);
              for(int j=0;j<list.size();j++){
                File file=(File)list.get(j);
                Open_Method(file.getAbsolutePath());
              }
            }
          }
        } catch (IOException ioe) {
          ioe.printStackTrace();
        } catch (UnsupportedFlavorException ufe) {
          ufe.printStackTrace();
        } finally {
           // Completion is reported as successful in every case, including when reading the data
           // failed.
           dtde.dropComplete(true);
        }
      }
      public void dragEnter(DropTargetDragEvent dtde) {}
      public void dragOver(DropTargetDragEvent dtde) {}
      public void dropActionChanged(DropTargetDragEvent dtde) {}
      public void dragExit(DropTargetEvent dte) {}
    });
  }





  /**
   * Handles Ctrl shortcuts on key press: Ctrl marks CTRL_done, after which Up moves to the start,
   * Down to the end and Z runs CTRL_Z_Method.
   */
  public void keyPressed(KeyEvent event) {
    // Appending a space makes the save message differ from the exact string keyReleased checks, so
    // the release that follows this press updates the status bar again.
    if(JLABEL_STATUSBAR.getText().equals(" 保存しました。")){
          JLABEL_STATUSBAR.setText(" 保存しました。 ");
    }
    if(CTRL_done==true){
      if(event.getKeyCode()==KeyEvent.VK_UP){
        EDIT_AREA.setCaretPosition(0);
        CTRL_done=false;
      }
      if(event.getKeyCode()==KeyEvent.VK_DOWN){
        EDIT_AREA.setCaretPosition(EDIT_AREA.getText().length());
        CTRL_done=false;
      }
      if(event.getKeyCode()==KeyEvent.VK_Z){
        CTRL_Z_Method();
      }
    }
    // Checked after the shortcuts, so the Ctrl press itself only arms the flag.
    if(event.getKeyCode()==KeyEvent.VK_CONTROL){
      CTRL_done=true;
    }
  }




  /**
   * After each key release: clears the Ctrl flag, shows caret line and column (line offset by
   * Allline_number), marks the end of the page or file, and records an undo snapshot when the text
   * changed.
   */
  public void keyReleased(KeyEvent event) {
    CTRL_done=false;

    // A release arriving while the save message is still exact, such as the key that triggered the
    // save, leaves the message visible and skips edit tracking for that release.
    if(JLABEL_STATUSBAR.getText().equals(" 保存しました。")){
        return ;
    }
    try{
      int line_number=EDIT_AREA.getLineOfOffset(EDIT_AREA.getCaretPosition())+1;
      int col_number=EDIT_AREA.getCaretPosition()-EDIT_AREA.getLineStartOffset(line_number-1);
      line_number+=Allline_number;
      String str="";
      if(PAGE_ALL>1 && LINE_ITEM.isVisible()==true){
        str="　（累計行数は、ﾒﾆｭｰ「設定」より表示可）";
      }
      JLABEL_STATUSBAR.setForeground(Color.black);
      JLABEL_STATUSBAR.setText("  "+line_number+"行、"+
                                   col_number+"列 "+str
                            );

      // Caret at the end offset of the last line means the end of the page; the spinner value
      // tells whether that is also the end of the file.
      if(EDIT_AREA.getLineEndOffset(EDIT_AREA.getLineCount()-1)==EDIT_AREA.getCaretPosition()
         ){
        if(((Number)JSPINNER.getValue()).longValue()==PAGE_ALL){
          JLABEL_STATUSBAR.setText(" *** EOF ファイルの終わり *** ");
        }else{
          JLABEL_STATUSBAR.setText(" *** 次ページに続く *** ");
        }
      }

    }catch(BadLocationException e){
      e.printStackTrace();
    }

    // A changed text advances the ring index, wrapping 40 to 0, overwrites that slot and marks the
    // file as edited.
    if(Old_EDIT_AREA_TEXT.equals(EDIT_AREA.getText())==false){
          record_str_num++;
          if(record_str_num==40){
            record_str_num=0;
          }
          record_str[record_str_num]=EDIT_AREA.getText();
        edit_done=true;
    }

    Old_EDIT_AREA_TEXT=EDIT_AREA.getText();
  }



  public void keyTyped(KeyEvent event) {
  }





  /**
   * When the text area regains focus, a spinner value that was changed but not applied by a jump
   * is set back to the page actually loaded.
   */
  public void focusGained(FocusEvent event) {
    long SPINNER_VALUE=((Number)JSPINNER.getValue()).longValue();
    if(PAGE_NOW!=SPINNER_VALUE){
      JSPINNER.setValue(Long.valueOf(PAGE_NOW));
    }
  }

  public void focusLost(FocusEvent event) {
  }


}
