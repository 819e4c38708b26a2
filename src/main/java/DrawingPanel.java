/*
 * Renders a print preview of a text on a Swing panel. Each page is a white sheet inside a gray
 * frame with shadow lines, dashed margin guides, an optional page number, file path and timestamp,
 * and body lines folded to fit the width. The constructor copies the text, font and margins into
 * fields, several of them static and so shared by every instance. paint lays the text out page
 * after page over the same area, so only page PAGE_NOW stays visible. UP_MARGIN serves as the
 * baseline cursor during paint and is restored afterwards.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JPanel;

class DrawingPanel extends JPanel {
	private String EDIT_AREA_STRING;

	/**
	 * Static, like the margins and PAGE_NOW, so constructing another panel changes these values
	 * for every panel.
	 */
	static Font FONT_text;

	static int UP_MARGIN;
	static int DOWN_MARGIN;
	static int RIGHT_MARGIN;
	static int LEFT_MARGIN;
	static int VERTICAL_MARGIN;
	static int WIDE_MARGIN;

	/**
	 * Page to show, counted from 1; paint lowers it to the last page when the text ends sooner.
	 */
	static long PAGE_NOW;
	private String FILE_PATH;

	/**
	 * Taken once at construction, so the printed time is when the panel was built, not when it is
	 * painted.
	 */
	private Date now = new Date();

	/**
	 * Width in pixels of the gray frame around the page; every page coordinate is shifted by it.
	 */
	private int haba = 30;

	public DrawingPanel(String EDIT_AREA_STRING_MOTO, Font FONT, int UP_MARGIN_MOTO, int DOWN_MARGIN_MOTO, int RIGHT_MARGIN_MOTO,
						int LEFT_MARGIN_MOTO, int VERTICAL_MARGIN_MOTO, int WIDE_MARGIN_MOTO, long PAGE_NOW_MOTO, String FILE_PATH_MOTO) {

		EDIT_AREA_STRING = EDIT_AREA_STRING_MOTO;
		FONT_text = FONT;

		UP_MARGIN = UP_MARGIN_MOTO;
		DOWN_MARGIN = DOWN_MARGIN_MOTO;
		RIGHT_MARGIN = RIGHT_MARGIN_MOTO;
		LEFT_MARGIN = LEFT_MARGIN_MOTO;
		VERTICAL_MARGIN = VERTICAL_MARGIN_MOTO;
		WIDE_MARGIN = WIDE_MARGIN_MOTO;

		PAGE_NOW = PAGE_NOW_MOTO;
		FILE_PATH = FILE_PATH_MOTO;
	}


	public void paint(Graphics PRINTGRAPHICS) {
		int MAX_VERTICAL = (VERTICAL_MARGIN - (UP_MARGIN + DOWN_MARGIN));
		int LINEHEIGHT = (PRINTGRAPHICS.getFontMetrics(FONT_text).getHeight());
		boolean LastLine_over = false;
		String STR_TOKEN = "";
		long Total_Line = 0;
		long PAGE_PRINT = 0;

		int UP_MARGIN_MOTO = UP_MARGIN;
		PRINTGRAPHICS.setFont(FONT_text);
		// StringTokenizer skips empty lines, since consecutive delimiters yield no empty token.
		StringTokenizer STOKEN = new StringTokenizer(EDIT_AREA_STRING, "\n");

		do {
			PAGE_PRINT++;
			// UP_MARGIN holds the baseline of the next text row, and each page starts it again at
			// the top margin.
			UP_MARGIN = UP_MARGIN_MOTO;

			//背景色
			PRINTGRAPHICS.setColor(Color.WHITE);
			PRINTGRAPHICS.fillRect(0 + haba, 0 + haba, WIDE_MARGIN + haba, VERTICAL_MARGIN + haba);

			PRINTGRAPHICS.setColor(Color.GRAY);
			// top
			PRINTGRAPHICS.fillRect(0, 0, WIDE_MARGIN + haba + haba, haba);
			// left
			PRINTGRAPHICS.fillRect(0, 0, haba, VERTICAL_MARGIN + haba + haba);
			// bottom
			PRINTGRAPHICS.fillRect(0, VERTICAL_MARGIN + haba, WIDE_MARGIN + haba + haba, VERTICAL_MARGIN + haba + haba);
			// right
			PRINTGRAPHICS.fillRect(WIDE_MARGIN + haba, 0, WIDE_MARGIN + haba + haba, VERTICAL_MARGIN + haba + haba);

			PRINTGRAPHICS.setColor(Color.BLACK);
			PRINTGRAPHICS.drawLine(0 + haba, 0 + haba, 0 + haba, VERTICAL_MARGIN + haba);
			// Top
			PRINTGRAPHICS.drawLine(0 + haba, 0 + haba, WIDE_MARGIN + haba, 0 + haba); // This is the top line
			// Bottom
			PRINTGRAPHICS.drawLine(0 + haba, VERTICAL_MARGIN + haba, WIDE_MARGIN + haba, VERTICAL_MARGIN + haba);
			// Four lines offset 2 to the right and 1 to 4 down draw a shadow under the page; the
			// lines at 94 to 97 do the same along the right edge.
			PRINTGRAPHICS.drawLine(0 + haba + 2, VERTICAL_MARGIN + haba + 1, WIDE_MARGIN + haba + 2, VERTICAL_MARGIN + haba + 1);
			PRINTGRAPHICS.drawLine(0 + haba + 2, VERTICAL_MARGIN + haba + 2, WIDE_MARGIN + haba + 2, VERTICAL_MARGIN + haba + 2);
			PRINTGRAPHICS.drawLine(0 + haba + 2, VERTICAL_MARGIN + haba + 3, WIDE_MARGIN + haba + 2, VERTICAL_MARGIN + haba + 3);
			PRINTGRAPHICS.drawLine(0 + haba + 2, VERTICAL_MARGIN + haba + 4, WIDE_MARGIN + haba + 2, VERTICAL_MARGIN + haba + 4);

			PRINTGRAPHICS.drawLine(WIDE_MARGIN + haba, 0 + haba, WIDE_MARGIN + haba, VERTICAL_MARGIN + haba);
			PRINTGRAPHICS.drawLine(WIDE_MARGIN + haba + 1, 0 + haba + 2, WIDE_MARGIN + haba + 1, VERTICAL_MARGIN + haba + 2);
			PRINTGRAPHICS.drawLine(WIDE_MARGIN + haba + 2, 0 + haba + 2, WIDE_MARGIN + haba + 2, VERTICAL_MARGIN + haba + 2);
			PRINTGRAPHICS.drawLine(WIDE_MARGIN + haba + 3, 0 + haba + 2, WIDE_MARGIN + haba + 3, VERTICAL_MARGIN + haba + 2);
			PRINTGRAPHICS.drawLine(WIDE_MARGIN + haba + 4, 0 + haba + 2, WIDE_MARGIN + haba + 4, VERTICAL_MARGIN + haba + 2);

			PRINTGRAPHICS.setColor(Color.BLACK);

			//UP and DOWN Margin
			for (int i = 0; i < WIDE_MARGIN; i += 8) {
				PRINTGRAPHICS.drawLine(i + haba, UP_MARGIN - LINEHEIGHT + haba, (i + 3 + haba), UP_MARGIN - LINEHEIGHT + haba);
				PRINTGRAPHICS.drawLine(i + haba, VERTICAL_MARGIN - DOWN_MARGIN + haba, (i + 3 + haba), VERTICAL_MARGIN - DOWN_MARGIN
						+ haba);
			}

			//RIGHT and LEFT Margin
			for (int i = 0; i < VERTICAL_MARGIN; i += 8) {
				// Text starts at x = RIGHT_MARGIN, so the first guide marks where lines begin and
				// the second marks the limit WIDE_MARGIN - LEFT_MARGIN.
				PRINTGRAPHICS.drawLine(RIGHT_MARGIN + haba, i + haba, RIGHT_MARGIN + haba, (i + 3 + haba));
				PRINTGRAPHICS.drawLine(WIDE_MARGIN - LEFT_MARGIN + haba, i + haba, WIDE_MARGIN - LEFT_MARGIN + haba, (i + 3 + haba));
			}

			//PAGE　プリント
			if (Pre_print_setting.Page) {
				// Header positions are strings parsed here, and a non-numeric value throws
				// NumberFormatException out of paint.
				PRINTGRAPHICS.drawString(String.valueOf(PAGE_PRINT), Integer
						.parseInt(Pre_print_setting.Page_X_str)
						+ haba, Integer
						.parseInt(Pre_print_setting.Page_Y_str)
						+ haba);
			}

			//FILENAME プリント
			if (Pre_print_setting.FileName) {
				PRINTGRAPHICS.drawString(FILE_PATH, Integer
						.parseInt(Pre_print_setting.FileName_X_str)
						+ haba, Integer
						.parseInt(Pre_print_setting.FileName_Y_str)
						+ haba);
			}

			//現在時間 プリント
			if (Pre_print_setting.Now) {
				PRINTGRAPHICS.drawString(now.toLocaleString(), Integer
						.parseInt(Pre_print_setting.Now_X_str)
						+ haba, Integer
						.parseInt(Pre_print_setting.Now_Y_str)
						+ haba);
			}

			//BODY プリント
			while ((STOKEN.hasMoreTokens() || LastLine_over) && UP_MARGIN < VERTICAL_MARGIN - DOWN_MARGIN) {
				// A line deferred from the previous page is drawn from STR_TOKEN again without
				// reading a new token.
				if (LastLine_over) {
					LastLine_over = false;
				} else {
					STR_TOKEN = STOKEN.nextToken();
					Total_Line++;
					// LINE Adjustment
					if (Pre_print_setting.Line) {
						// Total_Line runs across pages, so numbering continues on the next page,
						// and the padded number and two spaces count toward the width measured
						// below.
						STR_TOKEN = LineAdjustment(String.valueOf(Total_Line), 9) + "  " + STR_TOKEN;
					}
				}

				int LINEWIDE = PRINTGRAPHICS.getFontMetrics(PRINTGRAPHICS.getFont()).stringWidth(STR_TOKEN); // Current width
				int MAX_WIDE = WIDE_MARGIN - RIGHT_MARGIN - LEFT_MARGIN;

				// A line strictly narrower than the area is drawn whole whenever the baseline is
				// still above the bottom limit.
				if (MAX_WIDE > LINEWIDE) {
					PRINTGRAPHICS.drawString(STR_TOKEN, RIGHT_MARGIN + haba, UP_MARGIN + haba);
					UP_MARGIN += LINEHEIGHT;
				} //ENDif
				else {
					//Line-folding
					int line_length = (LINEWIDE / MAX_WIDE) + 1;
					// With LINEWIDE 950 and MAX_WIDE 400, the estimate is 3 rows, which need 3 ×
					// LINEHEIGHT pixels, and a line too tall for the rest of the page moves whole
					// to the next page; at the top of a page it is drawn from here and its rest
					// moves on below.
					if ((UP_MARGIN + line_length * LINEHEIGHT) > VERTICAL_MARGIN - DOWN_MARGIN && UP_MARGIN != UP_MARGIN_MOTO) { // Now not remaining
						LastLine_over = true; // set the flag to let us know to print this string next page
						break; // ...and break out of this WHILE loop and go onto next page
					}

					int j = 0;
					int k = 0;
					// j advances by k, to the first character not yet drawn.
					for (j = 0; j < STR_TOKEN.length(); j += k) {

						int LINEWIDE_temp = 0;
						String STR_TOKEN_temp = STR_TOKEN.substring(j);
						if (STR_TOKEN_temp.equals("")) {
							break; // break out of FOR loop
						}
						// 頁に収まらない残りは次の頁へ
						if (UP_MARGIN >= VERTICAL_MARGIN - DOWN_MARGIN) {
							STR_TOKEN = STR_TOKEN_temp;
							LastLine_over = true;
							break;
						}

						// The prefix grows until its width reaches MAX_WIDE, and if the whole rest
						// fits, k ends one past its length.
						for (k = 1; k <= STR_TOKEN_temp.length(); k++) {
							String STR_TOKEN_temp_2 = STR_TOKEN_temp.substring(0,
									k);
							LINEWIDE_temp = PRINTGRAPHICS
									.getFontMetrics(
											PRINTGRAPHICS.getFont())
									.stringWidth(STR_TOKEN_temp_2); // Current width
							if (LINEWIDE_temp >= MAX_WIDE) {
								break;
							}
						}

						// Steps back to the longest prefix narrower than MAX_WIDE; with 12-pixel
						// characters and MAX_WIDE 100, k stops at 9 (108 pixels) and 8 characters
						// are drawn.
						k -= 1;
						STR_TOKEN_temp = STR_TOKEN.substring(j, j + k);
						PRINTGRAPHICS.drawString(STR_TOKEN_temp,
								RIGHT_MARGIN + haba, UP_MARGIN + haba);
						UP_MARGIN += LINEHEIGHT;
					}

				}
			}

			// When the text runs out before the requested page, the page shown and the spinner are
			// set to the last page laid out; a deferred line still needs a page.
			if (!STOKEN.hasMoreTokens() && !LastLine_over) {
				PAGE_NOW = PAGE_PRINT;
				Pre_print.JSPINNER.setValue(Long.valueOf(PAGE_NOW));
			}
		} while (PAGE_PRINT < PAGE_NOW);

		// Restores the static top margin that the loop used as a cursor, so the next paint starts
		// from the original value.
		UP_MARGIN = UP_MARGIN_MOTO;
		PRINTGRAPHICS.dispose();
		PRINTGRAPHICS = null;
	}

	public Dimension getPreferredSize() {
		// The page size plus the frame on both sides.
		return new Dimension((WIDE_MARGIN + haba + haba), VERTICAL_MARGIN + haba + haba);
	}

	/**
	 * Pads str on the left with spaces to lgth characters; "12" with 9 gives seven spaces then
	 * "12", and longer strings come back unchanged.
	 */
	public String LineAdjustment(String str, long lgth) {

		if (str.length() < lgth) {
			long between = lgth - str.length();
			for (long i = 0; i < between; i++) {
				str = " " + str;
			}
			return str;
		} else
			return str;
	}
}
