/*
 * Prints the editor text through an AWT print job, using one Graphics per page. The constructor
 * does all the work: it picks paper size and orientation from a code and opens the print dialog.
 * It then splits the text on newlines and draws lines down each page, wrapping lines wider than
 * the printable width and optionally prefixing line numbers. Header items (page number, file path,
 * date) are drawn at coordinates read from the static settings of Pre_print_setting. Pages outside
 * a chosen page range are painted white, and their Graphics is reused for the next page.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JFrame;

class Print_Class{

	/**
	 * Taken once when the object is built, so every page shows the same date and time.
	 */
	private Date now = new Date();

	Print_Class(JFrame frame, String EDIT_AREA_STR, Font FONT, int UP_MARGIN, int DOWN_MARGIN, int RIGHT_MARGIN, int LEFT_MARGIN, int VERTICAL_MARGIN, int WIDE_MARGIN, int paper_size, String FILE_PATH){

		// The text passes through set_Space first, and its result replaces EDIT_AREA_STR for all
		// later steps.
		STRING_Class CHK_LF = new STRING_Class();
		EDIT_AREA_STR = CHK_LF.set_Space(EDIT_AREA_STR);
		CHK_LF = null;

		//	印刷属性（用紙サイズと向き）
		JobAttributes jba = new JobAttributes();
		PageAttributes pga = new PageAttributes();
        // Codes 0 to 4 choose A5, B5, A4, B4 and A3 portrait, and 5 to 9 the same sizes landscape;
        // any other code leaves the default page attributes.
        if (paper_size == 0) {
        	pga.setMedia(PageAttributes.MediaType.A5);
        	pga.setOrientationRequested(PageAttributes.OrientationRequestedType.PORTRAIT);
        } else if (paper_size == 1) {
        	pga.setMedia(PageAttributes.MediaType.B5);
        	pga.setOrientationRequested(PageAttributes.OrientationRequestedType.PORTRAIT);
        } else if (paper_size == 2) {
        	pga.setMedia(PageAttributes.MediaType.A4);
        	pga.setOrientationRequested(PageAttributes.OrientationRequestedType.PORTRAIT);
        } else if (paper_size == 3) {
        	pga.setMedia(PageAttributes.MediaType.B4);
        	pga.setOrientationRequested(PageAttributes.OrientationRequestedType.PORTRAIT);
        } else if (paper_size == 4) {
        	pga.setMedia(PageAttributes.MediaType.A3);
        	pga.setOrientationRequested(PageAttributes.OrientationRequestedType.PORTRAIT);
        } else if (paper_size == 5) {
        	pga.setMedia(PageAttributes.MediaType.A5);
        	pga.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);
        } else if (paper_size == 6) {
        	pga.setMedia(PageAttributes.MediaType.B5);
        	pga.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);
        } else if (paper_size == 7) {
        	pga.setMedia(PageAttributes.MediaType.A4);
        	pga.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);
        } else if (paper_size == 8) {
        	pga.setMedia(PageAttributes.MediaType.B4);
        	pga.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);
        } else if (paper_size == 9) {
        	pga.setMedia(PageAttributes.MediaType.A3);
        	pga.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);
        }

        // Shows the print dialog; the user's choices, including the page range, are read back from
        // jba further down.
        PrintJob PRINTJOB = frame.getToolkit().getPrintJob(frame, "印刷", jba, pga);

		if (PRINTJOB == null) return;   //印刷キャンセルする場合

        jba.setCopies(jba.getCopies());
		jba.setDefaultSelection(jba.getDefaultSelection());
        jba.setDestination  (jba.getDestination());
		jba.setMultipleDocumentHandling
				(jba.getMultipleDocumentHandling());
		jba.setPageRanges(jba.getPageRanges());
        jba.setPrinter(jba.getPrinter());
 		jba.setSides(jba.getSides());

		//	印刷位置
        int UP_POSITION = UP_MARGIN;
		//	印字可能範囲（上下）のサイズ
		Dimension SIZE = new Dimension(PRINTJOB.getPageDimension());
        int MAX_VERTICAL = SIZE.height - (UP_MARGIN+DOWN_MARGIN);

        //  PrintJobのGraphicsを取得
        Graphics PRINTGRAPHICS = PRINTJOB.getGraphics();
        //  フォントをセット
        PRINTGRAPHICS.setFont(FONT);

		//	フォントメトリックス
		FontMetrics FONTMETRICS = (PRINTGRAPHICS.getFontMetrics(FONT));
		//	行の高さ取得
		int LINEHEIGHT = FONTMETRICS.getHeight();

        // LastLine_over marks a line that did not fit on the previous page and is still held in
        // STR_TOKEN. Total_Line counts the tokens read and feeds the line numbers.
        boolean LastLine_over = false;
		String STR_TOKEN = "";
    	long Total_Line = 0;
   	    int  PAGE_PRINT = 0;
		// StringTokenizer skips consecutive delimiters, so blank lines are neither printed nor
		// counted.
		StringTokenizer STOKEN = new StringTokenizer(EDIT_AREA_STR, "\n");

		do{   //  1ページ

			PAGE_PRINT ++;

	        // Each page starts at the top margin. Header items are drawn first at their own
	        // coordinates, and parseInt throws if an enabled coordinate text is not an integer.
	        UP_POSITION = UP_MARGIN;
	        if (Pre_print_setting.Page) {
	        	PRINTGRAPHICS.drawString(String.valueOf(PAGE_PRINT), Integer.parseInt(Pre_print_setting.Page_X_str), Integer.parseInt(Pre_print_setting.Page_Y_str));
	        }
	        if (Pre_print_setting.FileName) {
	        	PRINTGRAPHICS.drawString(FILE_PATH, Integer.parseInt(Pre_print_setting.FileName_X_str), Integer.parseInt(Pre_print_setting.FileName_Y_str));
	        }
	        if (Pre_print_setting.Now) {
	        	PRINTGRAPHICS.drawString(now.toLocaleString(), Integer.parseInt(Pre_print_setting.Now_X_str), Integer.parseInt(Pre_print_setting.Now_Y_str));

	        }

			// Lines are added while text remains and the next baseline is still above
			// VERTICAL_MARGIN - DOWN_MARGIN.
			while((STOKEN.hasMoreTokens() || LastLine_over) && (UP_POSITION < VERTICAL_MARGIN - DOWN_MARGIN)){

				if (LastLine_over) {
					//	前ページに収まらなかった行をこのページで印刷する
					LastLine_over = false;
				} else {
					STR_TOKEN = STOKEN.nextToken();
					Total_Line ++;
					if (Pre_print_setting.Line) STR_TOKEN = LineAdjustment(String.valueOf(Total_Line), 9) + "  " + STR_TOKEN;
				}

	 	        int LINEWIDE = (PRINTGRAPHICS.getFontMetrics(PRINTGRAPHICS.getFont())).stringWidth(STR_TOKEN);           //文字列の水平幅を取得
		 		int MAX_WIDE = WIDE_MARGIN - RIGHT_MARGIN - LEFT_MARGIN;   //最大印字幅

				if (MAX_WIDE > LINEWIDE) {  //１行以内の場合
					PRINTGRAPHICS.drawString(STR_TOKEN, RIGHT_MARGIN, UP_POSITION);
					UP_POSITION += LINEHEIGHT;
				} else{
					// Estimated row count: a width of 250 with MAX_WIDE 100 gives 250/100+1 = 3
					// rows. If those rows would pass the bottom limit, the whole line waits for
					// the next page with LastLine_over set; at the top of a page it is printed from
					// here and its rest moves on below.
					int line_length = LINEWIDE/MAX_WIDE +1;   //  何行になるか
					if (UP_POSITION + line_length * LINEHEIGHT > VERTICAL_MARGIN - DOWN_MARGIN && UP_POSITION != UP_MARGIN) {
						LastLine_over = true;
						break;
					}
					int j = 0, k = 0;
					 // j advances by k each pass, so each slice starts where the previous one ended.
					 for (j=0; j<(STR_TOKEN.length()); j+=k) {
					 	int LINEWIDE_temp = 0;
					 	String STR_TOKEN_temp = STR_TOKEN.substring(j);
					 	if (STR_TOKEN_temp.equals("")) {
					 		break;
					 	}
					 	//	頁に収まらない残りは次の頁へ
					 	if (UP_POSITION >= VERTICAL_MARGIN - DOWN_MARGIN) {
					 		STR_TOKEN = STR_TOKEN_temp;
					 		LastLine_over = true;
					 		break;
					 	}
					 	//	最大印字幅に収まる文字数を求める
					 	for (k=1; k<=STR_TOKEN_temp.length(); k++) {
					 		String STR_TOKEN_temp_2 = STR_TOKEN_temp.substring(0,k);
					 		LINEWIDE_temp = (PRINTGRAPHICS.getFontMetrics(PRINTGRAPHICS.getFont())).stringWidth(STR_TOKEN_temp_2);
					 		if (LINEWIDE_temp >= MAX_WIDE) break;
					 	}
					 	// The loop above stops at the first prefix whose width reaches MAX_WIDE,
					 	// so k-- keeps one character fewer. With MAX_WIDE 100 and 12-wide
					 	// characters, k stops at 9 (108) and 8 characters (96) are drawn. If the
					 	// whole rest fits, k ends at length+1 and k-- takes all of it.
					 	k--;
					 	STR_TOKEN_temp = STR_TOKEN.substring(j,j+k);
						PRINTGRAPHICS.drawString(STR_TOKEN_temp, RIGHT_MARGIN, UP_POSITION);
						UP_POSITION += LINEHEIGHT;
					}
				}
			}//whileの閉じ

			// When the job prints all pages, each page is finished by disposing its Graphics and
			// taking a new one. With a page range, only pages from getFromPage to getToPage are
			// finished this way.
			// A new Graphics is taken only while text remains, so no blank page follows the last.
			if ( jba.getDefaultSelection().toString().equalsIgnoreCase("all")) {
                PRINTGRAPHICS.dispose();
                if (STOKEN.hasMoreTokens() || LastLine_over) {
                PRINTGRAPHICS = PRINTJOB.getGraphics();                            //改頁
                PRINTGRAPHICS.setFont(FONT);   //  フォントをセット
                }
            } else if ((jba.getFromPage() <= PAGE_PRINT) && (PAGE_PRINT <= jba.getToPage())) {
				PRINTGRAPHICS.dispose();
				if (STOKEN.hasMoreTokens() || LastLine_over) {
				PRINTGRAPHICS = PRINTJOB.getGraphics();                            //改頁
                PRINTGRAPHICS.setFont(FONT);   //  フォントをセット
				}

            }else{                   //このページは印刷はしない
				// Pages outside the range are painted white and the same Graphics is kept, so the
				// next page is drawn onto this one.
				PRINTGRAPHICS.setColor(Color.WHITE   );
				PRINTGRAPHICS.fillRect(0, 0, WIDE_MARGIN, VERTICAL_MARGIN);
				PRINTGRAPHICS.setColor(Color.BLACK   );
			}

		}while(STOKEN.hasMoreTokens() || LastLine_over);


		// Ends the job, sending the pages to the printer, then reports in the status bar.
		PRINTJOB.end();
		Notepad.JLABEL_STATUSBAR.setText(" 印刷しました。");
	}

	/**
	 * Left-pads str with spaces up to lgth characters, and returns a string that is already that
	 * long unchanged: "7" with 9 gives eight spaces followed by "7".
	 */
	public String LineAdjustment(String str, long lgth) {
		String return_string = str;
		if (str.length() < lgth) {
			long between = lgth - str.length();
			for (long i = 0; i < between; i ++) {
				return_string = " " + return_string;
			}
		}
		return return_string;
	}

}
