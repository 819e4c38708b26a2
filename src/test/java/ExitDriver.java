/*
 * Runs in a child JVM started by ExitJobsTest: it starts the editor through Notepad.main, performs
 * the scenario named by the first argument, and lets the editor end the process itself so the exit
 * code and the files left behind can be checked. A daemon guard exits with 2 after 80 seconds; the
 * keep scenario exits with 3 itself once the editor has refused to close; otherwise the main
 * thread sleeps while the editor shuts down.
 */
import javax.swing.AbstractButton;
import javax.swing.JComboBox;

/**
 * 別の JVM で編集画面を Notepad.main から起動し、終了までの操作を行う（終了はプログラム自身の System.exit）。
 * 引数: 操作名 [開くファイル]
 */
public class ExitDriver {
  public static void main(String[] a) throws Exception {
    // Exit code 2 marks a run the editor never ended; 80 s is under the parent's 90 s wait.
    Thread guard = new Thread(() -> {
      try { Thread.sleep(80000); } catch (InterruptedException e) { }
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
    if (a[0].equals("keep")) { // 未保存の編集: 確認を閉じても、保存を取り消しても終わらない
      // 402 and 65 are KEY_RELEASED and VK_A, so the text counts as edited.
      Ui.edt(() -> { ((javax.swing.JTextArea) Ui.get(pad, "EDIT_AREA")).setText("x"); pad.keyReleased(new java.awt.event.KeyEvent(pad, 402, 0, 0, 65, 'a')); return null; });
      Ui.answers.add(javax.swing.JOptionPane.CLOSED_OPTION);
      Ui.later((AbstractButton) Ui.get(pad, "EXIT_ITEM"));
      Ui.waitFor(() -> Ui.shownContains("変更を保存しますか？"));
      Ui.answers.add(javax.swing.JOptionPane.YES_OPTION);
      Ui.later((AbstractButton) Ui.get(pad, "EXIT_ITEM"));
      javax.swing.JFileChooser fc = Ui.waitFor(() -> Ui.edt(() -> Ui.find(Ui.window(javax.swing.JDialog.class), javax.swing.JFileChooser.class, null)));
      Ui.edt(() -> { fc.cancelSelection(); return null; });
      // Reaching exit 3 shows the editor stayed open through both refusals.
      Thread.sleep(500);
      System.exit(3);
    }
    if (a[0].equals("binary")) {
      Ui.later((AbstractButton) Ui.get(pad, "BINARY_ITEM"));
      Binary_Class bc = Ui.window(Binary_Class.class);
      Ui.later((AbstractButton) Ui.get(bc, "All_output_button"));
    } else {
      Ui.later((AbstractButton) Ui.get(pad, "EXIT_ITEM"));
    }
    Thread.sleep(80000);
  }
}
