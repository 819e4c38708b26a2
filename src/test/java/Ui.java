/*
 * Shared test helpers used by the in-process tests and by ExitDriver. Loading the class starts a
 * daemon thread that every 30 ms goes to the EDT and answers any open JOptionPane with the next
 * queued reply, recording its message. The other helpers run work on the EDT, post clicks that
 * open modal windows, poll for windows or conditions, find components or private fields, and read
 * and write test files.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * テスト用の操作: JOptionPane に順番に答え、部品を探し、EDT 上で実行する。
 */
final class Ui {
  /** 次に出る JOptionPane への答え（Integer はボタン、String は入力値）。無ければ OK/はい。 */
  static final ConcurrentLinkedDeque<Object> answers = new ConcurrentLinkedDeque<Object>();
  /** 表示された JOptionPane のメッセージ */
  static final List<String> shown = new CopyOnWriteArrayList<String>();

  static {
    // Runs for the life of the JVM; the daemon flag lets the JVM end without it.
    Thread t = new Thread(() -> {
      while (true) {
        try {
          Thread.sleep(30);
          // invokeAndWait runs the scan on the EDT, where Swing components must be touched.
          SwingUtilities.invokeAndWait(Ui::answer);
        } catch (Exception e) {
          // 次の周回で再試行
        }
      }
    });
    t.setDaemon(true);
    t.start();
  }

  private static void answer() {
    for (Window w : Window.getWindows()) {
      JOptionPane p = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class, null) : null;
      // Skips panes already answered, so each pane takes one reply even though the scan repeats.
      if (p == null || p.getValue() != JOptionPane.UNINITIALIZED_VALUE) continue;
      shown.add(String.valueOf(p.getMessage()));
      Object a = answers.poll();
      if (a instanceof String) p.setInputValue(a);
      // Setting the value closes the pane; a String reply or an empty queue gets OK, which is also
      // Yes (0).
      p.setValue(a instanceof Integer ? a : Integer.valueOf(JOptionPane.OK_OPTION));
    }
  }

  interface Step<T> { T run() throws Exception; }

  /** EDT 上で実行し、結果を返す */
  static <T> T edt(Step<T> s) throws Exception {
    AtomicReference<T> r = new AtomicReference<T>();
    AtomicReference<Exception> err = new AtomicReference<Exception>();
    // An exception from the step is rethrown on the calling thread so the test fails there; this
    // must not be called on the EDT itself, where invokeAndWait throws.
    SwingUtilities.invokeAndWait(() -> {
      try { r.set(s.run()); } catch (Exception e) { err.set(e); }
    });
    if (err.get() != null) throw err.get();
    return r.get();
  }

  /** モーダルな画面を開く操作: 戻りを待たない */
  static void later(AbstractButton b) {
    // Posting instead of waiting matters because doClick on an item that opens a modal window does
    // not return until that window closes.
    SwingUtilities.invokeLater(b::doClick);
  }

  static void click(AbstractButton b) throws Exception {
    // Waits until the click's handlers have run, so it suits only actions that return.
    edt(() -> { b.doClick(); return null; });
  }

  /** 表示中の c 型の窓を待つ */
  static <T extends Window> T window(Class<T> c) throws Exception {
    return waitFor(() -> {
      for (Window w : Window.getWindows()) if (c.isInstance(w) && w.isShowing()) return c.cast(w);
      return null;
    });
  }

  static <T> T waitFor(Callable<T> c) throws Exception {
    // 600 tries 50 ms apart, about 30 s; null and false both mean not yet.
    for (int i = 0; i < 600; i++) {
      T t = c.call();
      if (t != null && !Boolean.FALSE.equals(t)) return t;
      Thread.sleep(50);
    }
    throw new AssertionError("timed out");
  }

  static boolean shownContains(String s) {
    for (String m : shown) if (m.contains(s)) return true;
    return false;
  }

  @SuppressWarnings("unchecked")
  static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component k : c.getComponents()) {
      // Depth-first, and the first match in component order wins; a given text is compared to a
      // button's label, so text is passed only for AbstractButton types.
      if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) return (T) k;
      if (k instanceof Container) {
        T t = find((Container) k, type, text);
        if (t != null) return t;
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  static <T> T get(Object o, String name) throws Exception {
    // Looks only in the object's own class, not its superclasses, and opens private fields.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(o);
  }

  static File write(File dir, String name, String text) throws Exception {
    File f = new File(dir, name);
    // ISO-8859-1 maps each char to one byte, so string offsets equal file byte offsets.
    Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    return f;
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
  }

  /** 結果ファイルを UTF-8 で読む（テストは file.encoding=UTF-8 で動く） */
  static String utf8(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  /** n 行の長いテキスト（各行 fmt 形式） */
  static String lines(String fmt, int n) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) b.append(String.format(fmt, i));
    return b.toString();
  }

  private Ui() {}
}
