/*
 * Drives the editor through its menu items, buttons and key handlers on the event thread, and
 * checks page splitting, saving, undo, search and replace, the byte dump, line and byte jumps,
 * line-feed insertion and printing. Most tests open a Notepad on a file written under a temporary
 * home, act through the Ui helpers, and then read the text area, labels, static Notepad flags or
 * the files left on disk. Replies to dialogs are queued in Ui.answers before the action that
 * raises them, and modal windows are opened with Ui.later so the test thread can keep going.
 * Static state on Notepad and Ui is reset before every test, and all windows are disposed after
 * it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 画面を開くテスト（Xvfb 等の画面が要る）。各ジョブをメニューから、プログラム自身のつなぎ方で動かす。
 */
class EditorJobsTest {
  /**
   * Also becomes user.home, so the temporary file the editor writes on save lands here and not in
   * the real home.
   */
  @TempDir File dir;
  /**
   * Set by open; every helper below reads its fields from this editor.
   */
  private Notepad pad;

  /** 3 頁（300000 バイト区切り）になる LF 改行のファイル */
  private static final String BIG = Ui.lines("line%06d\n", 60000);
  /** 2 頁になる CRLF 改行のファイル（1 行 9 バイト） */
  private static final String CRLF = Ui.lines("L%06d\r\n", 40000);

  /**
   * Notepad keeps these flags in static fields that outlive a test in the same JVM, so each test
   * starts with no edit, no counted lines and empty reply and message lists.
   */
  @BeforeEach void home() {
    System.setProperty("user.home", dir.getPath());
    Notepad.edit_done = false;
    Notepad.return_chk = true;
    Notepad.null_chk = false;
    Notepad.Allline_number = 0;
    Ui.answers.clear();
    Ui.shown.clear();
  }

  /**
   * Disposing every window, dialogs included, keeps Ui.window from finding one test's frames in
   * the next test.
   */
  @AfterEach void close() throws Exception {
    Ui.edt(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
  }

  private void open(File f) throws Exception {
    // A null file becomes an empty path; tests that only need a blank text area use this.
    pad = Ui.edt(() -> new Notepad(f == null ? "" : f.getPath()));
  }

  private JTextArea area() throws Exception { return Ui.get(pad, "EDIT_AREA"); }

  private String text() throws Exception { return Ui.edt(() -> area().getText()); }

  private void setText(String s) throws Exception { Ui.edt(() -> { area().setText(s); area().setCaretPosition(0); return null; }); }

  private AbstractButton item(String name) throws Exception { return Ui.get(pad, name); }

  /**
   * Sets the page spinner and presses the jump button, the same path a user takes; a number past
   * the last page is clamped, as the first test shows.
   */
  private void page(long n) throws Exception {
    // 同じ EDT の一手で: 間に来たフォーカスで focusGained が値を戻さないように
    Ui.edt(() -> { ((JSpinner) Ui.get(pad, "JSPINNER")).setValue(n); item("JBUTTON_PAGEJUMP").doClick(); return null; });
  }

  /**
   * Visits pages 1..n in order and joins what each shows; because a jump replaces the area's text,
   * the result equals the file only if pages neither overlap nor drop bytes.
   */
  private String allPages(int n) throws Exception {
    StringBuilder b = new StringBuilder();
    for (int i = 1; i <= n; i++) { page(i); b.append(text()); }
    return b.toString();
  }

  private String label() throws Exception { return ((JLabel) Ui.get(pad, "JLABEL_ALLPAGE")).getText(); }

  /** 入力したことにする（keyReleased が編集を検出する） */
  private void type(String s, int at) throws Exception {
    Ui.edt(() -> {
      area().insert(s, at);
      // Called directly rather than posted, so the edit is detected before edt returns; the key
      // code and char only need to be an ordinary letter.
      pad.keyReleased(new KeyEvent(area(), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
      return null;
    });
  }

  @Test void openingAFilePagesThroughAllOfIt() throws Exception {
    File f = Ui.write(dir, "big.txt", BIG);
    open(f);
    // 660000 bytes in pages of at most 300000 bytes give three pages.
    assertEquals("(全頁: 3)", label());
    String first = text();
    assertTrue(first.startsWith("line000000\n") && first.endsWith("\n"));
    // Lines end at 11k + 10, so k = 27271 ends at 299991 and page 1 is 299992 characters long,
    // exactly 27272 whole lines.
    assertEquals(BIG.lastIndexOf('\n', 300000) + 1, first.length());
    assertEquals(BIG, allPages(3));
    // Asking for page 5 of 3 shows a message and puts the spinner back to the last page.
    page(5);
    assertTrue(Ui.shownContains("最大頁は、3頁"));
    assertEquals(3L, ((Number) ((JSpinner) Ui.get(pad, "JSPINNER")).getValue()).longValue());
  }

  @Test void aFileWithoutLineFeedsIsSplitIntoFixedPages() throws Exception {
    // 350000 bytes and no LF at all; the pinned page count and the exact round trip show that
    // splitting does not depend on line ends.
    char[] c = new char[350000];
    Arrays.fill(c, 'x');
    String all = new String(c);
    open(Ui.write(dir, "flat.txt", all));
    assertEquals("(全頁: 4)", label());
    assertEquals(all, allPages(4));
  }

  @Test void anEmptyFileOpensAsOneEmptyPage() throws Exception {
    // A zero-byte file still gives one page, not zero.
    open(Ui.write(dir, "empty.txt", ""));
    assertEquals("", text());
    assertEquals("(全頁: 1)", label());
  }

  @Test void saveWritesTheEditedPageBackInPlace() throws Exception {
    File f = Ui.write(dir, "big.txt", BIG);
    open(f);
    page(2);
    // Page 2 starts at byte 299992 of the file, so the new line goes in at that offset.
    type("EDIT\n", 0);
    assertTrue(Notepad.edit_done);
    Ui.answers.add(JOptionPane.CLOSED_OPTION); // 保存の確認を閉じた頁移動は、編集を捨てない
    // The jump is refused, so page 2 and its edit stay on screen.
    page(3);
    assertTrue(text().startsWith("EDIT\n") && Notepad.edit_done);
    Ui.click(item("SAVE_ITEM"));
    // top is page 2's first byte, so the saved file must be untouched page 1, edited page 2 and
    // untouched page 3, in that order.
    int top = BIG.lastIndexOf('\n', 300000) + 1;
    assertEquals(BIG.substring(0, top) + "EDIT\n" + BIG.substring(top), Ui.read(f));
    // A successful save clears the edit flag and reports in the status bar.
    assertFalse(Notepad.edit_done);
    assertEquals(" 保存しました。", Notepad.JLABEL_STATUSBAR.getText());
  }

  @Test void aSaveKeepsTheFileWhenItsTempFileFailsAndLandsAcrossFileSystems() throws Exception {
    File f = Ui.write(dir, "s.txt", "abc\n");
    new File(dir, "temp_write_hagaki.txt").mkdir(); // 一時ファイルを作れない
    open(f);
    type("X", 0);
    Ui.click(item("SAVE_ITEM"));
    // The failed save leaves the file as it was and keeps the edit flag, so the edit is not lost.
    assertEquals("abc\n", Ui.read(f));
    assertTrue(Notepad.edit_done);
    File home = Files.createTempDirectory(Paths.get("/dev/shm"), "home").toFile(); // 別のファイルシステム
    // Moving user.home moves the temporary file there, so the next save has to land on the file's
    // own file system from another one.
    System.setProperty("user.home", home.getPath());
    Ui.click(item("SAVE_ITEM"));
    // delete succeeds only on an empty directory, so no temporary file is left behind.
    assertTrue(home.delete());
    assertEquals("Xabc\n", Ui.read(f));
    assertFalse(Notepad.edit_done);
  }

  @Test void undoStepsBackThroughSeveralEdits() throws Exception {
    open(null);
    type("a", 0);
    type("b", 1);
    type("c", 2);
    // Three separate edits, then two undos, each taking back one typed letter: abc, ab, a.
    for (String s : new String[] {"ab", "a"}) {
      Ui.edt(() -> {
        // Control is pressed first, then Z with the Ctrl mask, then Z released, in the order a
        // real Ctrl+Z arrives.
        pad.keyPressed(new KeyEvent(area(), KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
        pad.keyPressed(new KeyEvent(area(), KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, KeyEvent.CHAR_UNDEFINED));
        pad.keyReleased(new KeyEvent(area(), KeyEvent.KEY_RELEASED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, KeyEvent.CHAR_UNDEFINED));
        return null;
      });
      assertEquals(s, text());
    }
  }

  @Test void saveAsOnALaterPageWritesTheWholeEditedFile() throws Exception {
    File f = Ui.write(dir, "big.txt", BIG);
    open(f);
    page(3);
    type("EDIT\n", 0);
    // Save As shows a modal file chooser, so the click is posted and the test polls the showing
    // dialogs until the chooser appears.
    Ui.later(item("SAVE2_ITEM"));
    JFileChooser fc = Ui.waitFor(() -> Ui.edt(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) return Ui.find((JDialog) w, JFileChooser.class, null);
      }
      return null;
    }));
    File copy = new File(dir, "copy.txt");
    Ui.edt(() -> { fc.setSelectedFile(copy); fc.approveSelection(); return null; });
    // The edit flag clears only once the copy has been written, so waiting for it orders the file
    // reads after the save.
    Ui.waitFor(() -> !Notepad.edit_done);
    // Page 3 begins after the last LF at or before offset 600000, so the edit lands there in the
    // copy while the opened file stays the same byte for byte.
    int top = BIG.lastIndexOf('\n', 600000) + 1;
    assertEquals(BIG.substring(0, top) + "EDIT\n" + BIG.substring(top), Ui.read(copy));
    assertEquals(BIG, Ui.read(f));
  }

  /**
   * Opens the search window from the menu and fills both fields; click returns and Ui.window finds
   * the window showing, so this window does not block like a modal one.
   */
  private Seek_Replace seek(String find, String replace) throws Exception {
    Ui.click(item("SEEK_ITEM"));
    Seek_Replace sr = Ui.window(Seek_Replace.class);
    Ui.edt(() -> {
      ((JTextField) Ui.get(sr, "seek_textfield")).setText(find);
      ((JTextField) Ui.get(sr, "replace_textfield")).setText(replace);
      return null;
    });
    return sr;
  }

  @Test void searchAndReplaceInThePage() throws Exception {
    open(null);
    setText("Alpha beta alpha BETA");
    Seek_Replace sr = seek("alpha", "");
    // Forward search from the caret at 0 matches case at first, so it skips Alpha and selects
    // alpha at 11.
    Ui.click(Ui.get(sr, "Next_seek_button"));
    assertEquals(11, (int) Ui.edt(() -> area().getSelectionStart()));
    // Searching back from that match finds nothing, since Alpha at 0 differs in case.
    Ui.click(Ui.get(sr, "Back_seek_button"));
    assertTrue(Ui.shownContains("\"alpha\"が見つかりません。"));
    // The check box turns case matching off, and the same backward search now selects Alpha at 0.
    Ui.click(Ui.get(sr, "Upper_Lower_CheckBox"));
    Ui.click(Ui.get(sr, "Back_seek_button"));
    assertEquals(0, (int) Ui.edt(() -> area().getSelectionStart()));
    Ui.edt(() -> {
      ((JTextField) Ui.get(sr, "seek_textfield")).setText("beta");
      ((JTextField) Ui.get(sr, "replace_textfield")).setText("gamma");
      return null;
    });
    // With case matching still off, both beta and BETA are replaced, and the replacement counts as
    // an edit.
    Ui.click(Ui.get(sr, "All_replace_button"));
    assertTrue(Ui.shownContains("2個、置換しました。"));
    assertEquals("Alpha gamma alpha gamma", text());
    assertTrue(Notepad.edit_done);
  }

  @Test void replaceAllEndsWhenTheReplacementHoldsTheSearchString() throws Exception {
    open(null);
    setText("a-a");
    Seek_Replace sr = seek("a", "aa");
    // Replace-all is posted and awaited through its message, so a scan that kept finding the a
    // inside each inserted aa would end in a waitFor time-out rather than block the test thread.
    Ui.later(Ui.get(sr, "All_replace_button"));
    Ui.waitFor(() -> Ui.shownContains("2個、置換しました。"));
    // Two replacements: the scan goes on after each inserted aa.
    assertEquals("aa-aa", text());
  }

  @Test void searchAndReplaceOverTheWholeFileWriteResultFiles() throws Exception {
    File f = Ui.write(dir, "fruit.txt", "one apple\ntwo\nApple pie apple\n");
    open(f);
    Seek_Replace sr = seek("apple", "pear");
    Ui.click(Ui.get(sr, "File_CheckBox"));
    Ui.click(Ui.get(sr, "Next_seek_button"));
    // _seek_result.txt lists the matching line numbers and is read as UTF-8; _seek_output.txt
    // holds the matching lines themselves.
    String found = Ui.utf8(new File(f.getPath() + "_seek_result.txt"));
    assertTrue(found.contains("1 行目に \"apple\" が見つかりました。"));
    assertTrue(found.contains("3 行目に \"apple\" が見つかりました。"));
    assertTrue(Ui.read(new File(f.getPath() + "_seek_output.txt")).contains("one apple\nApple pie apple\n"));
    sr = seek("apple", "pear");
    Ui.click(Ui.get(sr, "File_CheckBox"));
    Ui.click(Ui.get(sr, "All_replace_button"));
    // Apple stays, so this replace matches case; the whole file is written back with its lines in
    // order.
    assertTrue(Ui.read(new File(f.getPath() + "_replace_result.txt")).contains("\none pear\ntwo\nApple pie pear\n"));
    File g = Ui.write(dir, "a.txt", "aaa\n");
    // Open_Method loads a second file into the same editor.
    Ui.edt(() -> { pad.Open_Method(g.getPath()); return null; });
    sr = seek("aa", "b"); // 重なる一致は一度だけ置換する
    Ui.click(Ui.get(sr, "File_CheckBox"));
    Ui.click(Ui.get(sr, "All_replace_button"));
    // aaa with aa to b gives ba: the match at 0 is replaced and the scan resumes at index 2, so
    // the overlapping match at 1 is skipped.
    assertTrue(Ui.read(new File(g.getPath() + "_replace_result.txt")).contains("\nba\n"));
  }

  @Test void binaryDumpsThePageAndInsertsHexBytesAtTheCaret() throws Exception {
    File f = Ui.write(dir, "b.txt", "AB\r\n");
    open(f);
    // The byte window is modal, so it is opened with a posted click.
    Ui.later(item("BINARY_ITEM"));
    Binary_Class bc = Ui.window(Binary_Class.class);
    Ui.click(Ui.get(bc, "This_output_button"));
    String dump = Ui.utf8(new File(f.getPath() + "_binary_result.txt"));
    // Each byte appears as the character and then its hex value in brackets with no leading zero;
    // the line end is dumped as CR then LF.
    assertTrue(dump.contains("A【 41 】B【 42 】↓【 D 】↓【 A 】"));

    // The caret between A and B is where hex input is inserted.
    Ui.edt(() -> { area().setCaretPosition(1); return null; });
    Ui.later(item("BINARY_ITEM"));
    Binary_Class bc2 = Ui.window(Binary_Class.class);
    // With the hex field empty, Input leaves the text unchanged.
    Ui.click(Ui.get(bc2, "Input_button"));
    assertEquals("AB\n", text());
    Ui.edt(() -> { ((JTextField) Ui.get(bc2, "Binary_input_textfield")).setText("4344"); return null; });
    // 4344 becomes the two bytes C and D, inserted at the caret.
    Ui.click(Ui.get(bc2, "Input_button"));
    assertEquals("ACDB\n", text());
    assertTrue(Notepad.edit_done);
    Ui.click(Ui.get(bc2, "Cancel_button"));
    assertFalse(bc2.isShowing());
  }

  @Test void binaryOutputThatCannotBeWrittenIsReportedAndTheEditorStays() throws Exception {
    File f = Ui.write(dir, "big.txt", BIG);
    // A directory at the dump path makes the dump file impossible to write.
    new File(f.getPath() + "_binary_result.txt").mkdir();
    open(f);
    Ui.later(item("BINARY_ITEM"));
    Ui.click(Ui.get(Ui.window(Binary_Class.class), "This_output_button"));
    assertTrue(Ui.shownContains("出力できませんでした。"));
    // No completion message follows the error.
    assertFalse(Ui.shownContains("終了しました。"));
    Ui.later(item("BINARY_ITEM"));
    Binary_Class bc = Ui.window(Binary_Class.class);
    // The whole-file dump fails on the same path; unlike a successful one, which ends the program,
    // it leaves end_on_off false and the editor showing.
    Ui.click(Ui.get(bc, "All_output_button"));
    assertFalse(Ui.shownContains("終了しました。"));
    assertFalse(bc.end_on_off());
    Ui.click(Ui.get(bc, "Cancel_button"));
    assertTrue(pad.isShowing());
  }

  @Test void wholeFileBinaryOutputAnsweredNoKeepsTheEditorOpen() throws Exception {
    File f = Ui.write(dir, "big.txt", BIG);
    open(f);
    Ui.later(item("BINARY_ITEM"));
    Binary_Class bc = Ui.window(Binary_Class.class);
    // 1 is the No button of the prompt shown before a whole-file dump, so nothing is written and
    // the editor stays.
    Ui.answers.add(1);
    Ui.click(Ui.get(bc, "All_output_button"));
    assertTrue(Ui.shownContains("全ページ出力後"));
    assertFalse(new File(f.getPath() + "_binary_result.txt").exists());
    Ui.click(Ui.get(bc, "Cancel_button"));
    assertFalse(bc.end_on_off());
    assertTrue(pad.isShowing());
  }

  @Test void lineCountsAreAddedAcrossPages() throws Exception {
    open(Ui.write(dir, "crlf.txt", CRLF));
    JMenuItem line = Ui.get(pad, "LINE_ITEM");
    // Line counting is offered for this file.
    assertTrue(line.isVisible());
    Ui.click(line);
    // After counting, the item's text changes to mark the file as counted.
    assertEquals("調査済", line.getText());
    page(2);
    // Page 1 holds 33333 CRLF lines, ending at byte 299996, so the running count at the start of
    // page 2 is 33333.
    assertEquals(33333, Notepad.Allline_number);
    Ui.edt(() -> { pad.keyReleased(new KeyEvent(area(), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a')); return null; });
    assertTrue(Notepad.JLABEL_STATUSBAR.getText().startsWith("  33334行、0列"));
  }

  @Test void byteJumpMovesTheCaretAcrossPages() throws Exception {
    open(Ui.write(dir, "crlf.txt", CRLF));
    Ui.answers.add("20");
    Ui.click(item("BYTE_ITEM"));
    // The numbers fit a 1-based byte number with CRs not shown: byte 20 has 19 bytes before it,
    // two of them CRs, so caret 17.
    assertEquals(17, (int) Ui.edt(() -> area().getCaretPosition()));
    Ui.answers.add("300007");
    // Page 2 starts at byte index 299997; byte 300007 is 9 bytes in, one full 9-byte line with one
    // CR, so page 2 and caret 8.
    Ui.click(item("BYTE_ITEM"));
    assertEquals(2L, Notepad.PAGE_NOW);
    assertEquals(8, (int) Ui.edt(() -> area().getCaretPosition()));
    Ui.answers.add("999999"); // ファイルより先は、最終頁の末尾
    Ui.click(item("BYTE_ITEM"));
    // An offset past the end raises no page-limit message.
    assertFalse(Ui.shownContains("最大頁"));
    assertEquals(text().length(), (int) Ui.edt(() -> area().getCaretPosition()));
  }

  @Test void lineFeedsAreInsertedEveryNCharactersAndANonNumberIsRefused() throws Exception {
    open(null);
    setText("abcdefgh");
    Ui.answers.add("abc");
    // A non-number is refused with a message and the text is left alone.
    Ui.click(item("INSERT_LF_ITEM"));
    assertTrue(Ui.shownContains("数字を入力して下さい。"));
    assertEquals("abcdefgh", text());
    Ui.answers.add("3");
    Ui.click(item("INSERT_LF_ITEM"));
    // 3 puts an LF after every third character; the shorter tail gh gets none after it.
    assertEquals("abc\ndef\ngh", text());
  }

  @Test void printPreviewPagesThroughALongText() throws Exception {
    open(null);
    setText(Ui.lines("row %d\n", 200));
    Ui.click(item("PRINT_ITEM"));
    Pre_print pp = Ui.window(Pre_print.class);
    // Setting 99 before pressing preview asks for a page past the end.
    Ui.edt(() -> { Pre_print.JSPINNER.setValue(99); return null; });
    Ui.click(Ui.find(pp.getContentPane(), JButton.class, " プレビュ "));
    List<Integer> ys = new ArrayList<Integer>();
    // Painting into Rec records the vertical position of each drawn line.
    Ui.edt(() -> { Ui.find(pp.getContentPane(), DrawingPanel.class, null).paint(new PrinterStandIn.Rec(ys)); return null; });
    int h = new PrinterStandIn.Rec(ys).getFontMetrics(DrawingPanel.FONT_text).getHeight();
    // Lines per page from an 842-high page less 80 twice, rounded up: with h = 15, (682 + 14) / 15
    // = 46 lines, and 200 lines need 5 pages.
    int perPage = (842 - 80 - 80 + h - 1) / h;
    long pages = (200 + perPage - 1) / perPage;
    assertTrue(pages > 1);
    // The requested 99 is clamped to the last page, both in DrawingPanel and in the spinner.
    assertEquals(pages, DrawingPanel.PAGE_NOW);
    assertEquals(pages, ((Number) Pre_print.JSPINNER.getValue()).longValue());
    Ui.edt(() -> { ((JComboBox<?>) Ui.get(pp, "paper_stylebox")).setSelectedIndex(3); return null; }); // Ｂ４縦
    // Paper index 3 sets the page to 1032 by 729.
    assertEquals(1032, DrawingPanel.VERTICAL_MARGIN);
    assertEquals(729, DrawingPanel.WIDE_MARGIN);
    Pre_print_setting.Page = true;
    Ui.click(Ui.find(pp.getContentPane(), JButton.class, "各種設定"));
    Pre_print_setting ps = Ui.window(Pre_print_setting.class);
    Ui.edt(() -> { ((JTextField) Ui.get(ps, "Page_PositionX_textfield")).setText(""); return null; });
    Ui.click(Ui.get(ps, "Setting_button")); // 数字でない位置は記憶しない
    assertTrue(Ui.shownContains("位置は数字で入力して下さい。"));
    // The stored X position stays at half the page width, 729 / 2 = 364.
    assertEquals(729 / 2, Integer.parseInt(Pre_print_setting.Page_X_str));
  }

  /** 縦位置の列を、位置が上へ戻るところで頁に分け、各頁の行数を返す */
  private static List<Integer> perPage(List<Integer> ys) {
    List<Integer> pages = new ArrayList<Integer>();
    for (int i = 0; i < ys.size(); i++) {
      // A y not below the previous one starts a new page: 100, 115, 130, 100, 115 gives [3, 2].
      if (i == 0 || ys.get(i) <= ys.get(i - 1)) pages.add(0);
      pages.set(pages.size() - 1, pages.get(pages.size() - 1) + 1);
    }
    return pages;
  }

  /** 印刷とプレビューで同じ頁割りになることを確かめ、印刷した各頁の行数を返す */
  private static List<Integer> printAndPreview(String text) throws Exception {
    // All four Pre_print_setting switches are off for both runs, so print and preview draw under
    // the same settings.
    Pre_print_setting.Line = false;
    Pre_print_setting.Page = false;
    Pre_print_setting.FileName = false;
    Pre_print_setting.Now = false;
    Font font = new Font("Dialog", Font.PLAIN, 12);
    List<Integer> printed = new ArrayList<Integer>();
    List<Integer> previewed = new ArrayList<Integer>();
    // The preemptive timeout ends the test if page splitting never finishes; the work itself still
    // runs on the EDT.
    assertTimeoutPreemptively(Duration.ofSeconds(30), () -> Ui.edt(() -> {
      JFrame frame = new JFrame() {
        @Override public java.awt.Toolkit getToolkit() { return new PrinterStandIn(printed); }
      };
      new Print_Class(frame, text, font, 80, 80, 50, 50, 842, 595, 2, "x.txt");
      // The preview gets the text after set_Space, which turns empty lines into single spaces;
      // both get the same font and the same size and margin numbers.
      new DrawingPanel(new STRING_Class().set_Space(text), font, 80, 80, 50, 50, 842, 595, 99, "x.txt").paint(new PrinterStandIn.Rec(previewed));
      return null;
    }));
    assertEquals(perPage(previewed), perPage(printed));
    return perPage(printed);
  }

  /**
   * A run of w, long enough to fold over several printed lines.
   */
  private static String ws(int n) {
    char[] c = new char[n];
    Arrays.fill(c, 'w');
    return new String(c);
  }

  @Test void printPutsAsManyLinesOnEachPageAsThePreviewShows() throws Exception {
    // A 400-character line folds mid-document; the pages must still match, and there must be more
    // than one.
    assertTrue(printAndPreview(Ui.lines("row %d\n", 100) + ws(400) + "\n" + Ui.lines("end %d\n", 60)).size() > 1);
  }

  @Test void aFoldedLastLineAndALineTallerThanAPageArePrinted() throws Exception {
    // rows is how many lines fit on one full page.
    int rows = printAndPreview(Ui.lines("row %d\n", 200)).get(0);
    List<Integer> last = printAndPreview(Ui.lines("row %d\n", rows - 1) + ws(70)); // 折り返す最終行は次の頁へ
    assertEquals(2, last.size());
    // The folded line moves whole to page 2 and takes at least two printed lines there.
    assertTrue(last.get(1) >= 2);
    List<Integer> tall = printAndPreview("a\n" + ws(8000) + "\nend\n"); // 1 頁に収まらない行は頁をまたぐ
    // Page 1 holds only a; the 8000-character line fills page 2 completely and runs on.
    assertEquals(1, (int) tall.get(0));
    assertEquals(rows, (int) tall.get(1));
    assertTrue(tall.size() > 2);
  }
}
