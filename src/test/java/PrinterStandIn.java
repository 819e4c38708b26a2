/*
 * Stands in for the AWT toolkit so that Print_Class can run without a printer or print dialog. Its
 * print job hands out a fresh Rec for every page, and Rec records the y of every drawString into
 * the list given to the constructor, so a test can split that list into pages wherever y goes back
 * up. The same Rec is used directly as the Graphics for painting the preview, so printed and
 * previewed lines can be compared.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.DebugGraphics;

/**
 * テスト用の印刷機の代役: 印刷ダイアログを出さずに、各ページを画像へ描かせ、本文の行の縦位置を記録する。
 * Print_Class が使う getPrintJob だけが働き、他は使われない。
 */
class PrinterStandIn extends Toolkit {
  /**
   * Shared by every page's Graphics, so it ends up holding all printed lines in order.
   */
  private final List<Integer> ys;

  PrinterStandIn(List<Integer> ys) { this.ys = ys; }

  /** drawString の縦位置を記録する Graphics */
  static class Rec extends DebugGraphics {
    private final List<Integer> ys;
    Rec(List<Integer> ys) {
      // DebugGraphics forwards the drawing to an image larger than the 595 by 842 page.
      super(new BufferedImage(1300, 1300, BufferedImage.TYPE_INT_RGB).createGraphics());
      this.ys = ys;
    }
    /**
     * Records y before drawing; x and the text are not kept.
     */
    @Override public void drawString(String s, int x, int y) { ys.add(y); super.drawString(s, x, y); }
  }

  /**
   * Each getGraphics call starts a new page with its own Rec, all adding to ys.
   */
  @Override public PrintJob getPrintJob(Frame f, String t, JobAttributes j, PageAttributes p) {
    return new PrintJob() {
      @Override public Graphics getGraphics() { return new Rec(ys); }
      // 595 by 842 at 72 per inch is an A4 page in points.
      @Override public Dimension getPageDimension() { return new Dimension(595, 842); }
      @Override public int getPageResolution() { return 72; }
      @Override public boolean lastPageFirst() { return false; }
      @Override public void end() {}
    };
  }

  /**
   * The remaining overrides only satisfy the abstract Toolkit and return fixed values.
   */
  @Override public PrintJob getPrintJob(Frame f, String t, Properties p) { return null; }
  @Override public Dimension getScreenSize() { return null; }
  @Override public int getScreenResolution() { return 72; }
  @Override public ColorModel getColorModel() { return null; }
  @Override @SuppressWarnings("deprecation") public String[] getFontList() { return null; }
  @Override @SuppressWarnings("deprecation") public FontMetrics getFontMetrics(Font font) { return null; }
  @Override public void sync() {}
  @Override public Image getImage(String s) { return null; }
  @Override public Image getImage(URL u) { return null; }
  @Override public Image createImage(String s) { return null; }
  @Override public Image createImage(URL u) { return null; }
  @Override public boolean prepareImage(Image i, int w, int h, ImageObserver o) { return false; }
  @Override public int checkImage(Image i, int w, int h, ImageObserver o) { return 0; }
  @Override public Image createImage(ImageProducer p) { return null; }
  @Override public Image createImage(byte[] b, int o, int l) { return null; }
  @Override public void beep() {}
  @Override public Clipboard getSystemClipboard() { return null; }
  @Override protected java.awt.EventQueue getSystemEventQueueImpl() { return null; }
  @Override public boolean isModalityTypeSupported(java.awt.Dialog.ModalityType m) { return false; }
  @Override public boolean isModalExclusionTypeSupported(java.awt.Dialog.ModalExclusionType m) { return false; }
  @Override public Map<java.awt.font.TextAttribute, ?> mapInputMethodHighlight(java.awt.im.InputMethodHighlight h) { return null; }
}
