/*
 * Calls the file and string helpers directly, without a window: finding the last LF that can end a
 * page, reading a byte range, converting line ends, and small text helpers used for printing,
 * paths and the byte dump.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 画面の要らない規則: 頁の境目の改行探索と範囲読込、保存時と表示時の改行の変換。
 */
class FileRulesTest {
  @TempDir File dir;

  @Test void pageEndsAreFoundAtTheLastLineFeedAndReadInclusively() throws Exception {
    File f = Ui.write(dir, "r.txt", "abc\ndef\nghijklmnop");
    RANDOM_ACCESS_READ_CLASS ra = new RANDOM_ACCESS_READ_CLASS(f.getPath(), "r");
    try {
      // LFs sit at 3 and 7: from 7 and from 10 the answer is 7, and from 18 it is 0, with no LF
      // found.
      assertEquals(7, ra.LAST_LF_POINT(7, 4));
      assertEquals(7, ra.LAST_LF_POINT(10, 4));
      assertEquals(0, ra.LAST_LF_POINT(18, 4));
      // Both ends are inclusive: bytes 4 to 7 are def and its LF.
      assertEquals("def\n", ra.READ(4, 7));
    } finally {
      ra.close();
    }
  }

  @Test void lineEndsBecomeCrLfOnSaveAndLfOnDisplay() {
    STRING_Class sc = new STRING_Class();
    // Bare LFs become CRLF, and an existing CRLF is not doubled.
    assertEquals("\r\na\r\nb\r\n", sc.get_LF_Modify("\na\nb\r\n"));
    // Every CR is dropped, even one not followed by an LF.
    assertEquals("a\nb\n", sc.Delete_CR("a\r\r\nb\r\n"));
  }

  @Test void textHelpersKeepBlankLinesCutPathsAndDumpEveryByte() throws Exception {
    STRING_Class sc = new STRING_Class();
    assertEquals(" \na\n \nb", sc.set_Space("\na\n\nb")); // 印刷で空行を飛ばさない
    assertEquals("", sc.Right_Seek("", "\\"));
    // Keeps everything before the last separator; an empty string gives an empty result.
    assertEquals("c:\\dir", sc.Right_Seek("c:\\dir\\x.jar", "\\"));
    File f = new File(dir, "u.txt");
    assertTrue(sc.Binary_out("\u3042", f, true, true, false)); // UTF-8 で 3 バイト
    assertTrue(Ui.utf8(new File(f.getPath() + "_binary_result.txt")).contains("\u3042【 E38182 】"));
  }
}
