import javax.swing.AbstractButton;
import javax.swing.JComboBox;

/**
 * 別の JVM で編集画面を Notepad.main から起動し、終了までの操作を行う（終了はプログラム自身の System.exit）。
 * 引数: 操作名 [開くファイル]
 */
public class ExitDriver {
  public static void main(String[] a) throws Exception {
    Thread guard = new Thread(() -> {
      try { Thread.sleep(60000); } catch (InterruptedException e) { }
      System.exit(2);
    });
    guard.setDaemon(true);
    guard.start();
    Ui.answers.clear(); // 初回起動の案内にも答えるよう、応答役を先に動かす
    Notepad.main(a.length > 1 ? new String[] {a[1]} : new String[0]);
    Notepad pad = Ui.window(Notepad.class);
    if (a[0].equals("restyle")) {
      Ui.click((AbstractButton) Ui.get(pad, "PRO_ITEM"));
      Ui.edt(() -> { ((JComboBox<?>) Ui.get(pad, "combobox_point")).setSelectedItem("20"); return null; });
    }
    if (a[0].equals("binary")) {
      Ui.later((AbstractButton) Ui.get(pad, "BINARY_ITEM"));
      Binary_Class bc = Ui.window(Binary_Class.class);
      Ui.later((AbstractButton) Ui.get(bc, "All_output_button"));
    } else {
      Ui.later((AbstractButton) Ui.get(pad, "EXIT_ITEM"));
    }
    Thread.sleep(60000);
  }
}
