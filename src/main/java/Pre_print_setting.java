/*
 * Shows a modeless settings dialog for print headers. It has one row each for line numbers, page
 * number, file name and date/time, each with a checkbox and x/y position fields, plus a set
 * button. The public static fields hold the shared state: the constructor fills the controls from
 * them, and actionPerformed writes them back, so the choices outlive the dialog and are read while
 * printing. A checkbox flag changes as soon as its box is clicked. The position texts are stored
 * only when the button is pressed, after which the owner frame is repacked and redrawn and the
 * dialog disposed.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Pre_print_setting extends JDialog implements ActionListener {

	private JCheckBox Line_CheckBox;
	/**
	 * The line-number row has its position fields fixed to "－" and disabled below, since the
	 * printing code puts the number in front of each printed line rather than drawing it at a
	 * position.
	 */
	private JLabel Line_PositionX_lbl   = new JLabel("　横位置");
	private JTextField Line_PositionX_textfield = new JTextField("－", 3);
	private JLabel Line_PositionY_lbl   = new JLabel("縦位置");
	private JTextField Line_PositionY_textfield = new JTextField("－", 3);

	private JCheckBox Page_CheckBox;
	private JLabel Page_PositionX_lbl   = new JLabel("　横位置");
	private JTextField Page_PositionX_textfield = new JTextField("", 3);
	private JLabel Page_PositionY_lbl   = new JLabel("縦位置");
	private JTextField Page_PositionY_textfield = new JTextField("", 3);

	private JCheckBox FileName_CheckBox;
	private JLabel FileName_PositionX_lbl   = new JLabel("　横位置");
	private JTextField FileName_PositionX_textfield = new JTextField("", 3);
	private JLabel FileName_PositionY_lbl   = new JLabel("縦位置");
	private JTextField FileName_PositionY_textfield = new JTextField("", 3);

	private JCheckBox Now_CheckBox;
	private JLabel Now_PositionX_lbl   = new JLabel("　横位置");
	private JTextField Now_PositionX_textfield = new JTextField("", 3);
	private JLabel Now_PositionY_lbl   = new JLabel("縦位置");
	private JTextField Now_PositionY_textfield = new JTextField("", 3);

	private JButton Setting_button = new JButton(" 設定 ");

	/**
	 * These are static so that every dialog instance and the printing code share one setting. When
	 * its flag is on, each X/Y string must hold an integer coordinate, because the printer parses
	 * it with Integer.parseInt.
	 */
	public static boolean Line;
	public static boolean Page;
	public static String Page_X_str;
	public static String Page_Y_str;
	public static boolean FileName;
	public static String FileName_X_str;
	public static String FileName_Y_str;
	public static boolean Now;
	public static String Now_X_str;
	public static String Now_Y_str;

	/**
	 * The owner frame is kept so the button handler can refresh it after storing the settings.
	 */
	public JFrame frame_set;

	public Pre_print_setting(JFrame frame){
		// The false argument makes the dialog modeless, so the owner frame stays usable while it
		// is open.
		super(frame,"各種設定",false);
		frame_set = frame;
		Box box = Box.createVerticalBox();
		box.setFont(new Font("Dialog",Font.BOLD,15));
		JPanel no1 = new JPanel();
		no1.setLayout(new FlowLayout());
		no1.setFont(new Font("Dialog",Font.BOLD,15));
		Line_CheckBox = new JCheckBox("行数を出力する。　　　");
		// Each checkbox starts from its static flag, so reopening the dialog shows the last
		// choices.
		Line_CheckBox.setSelected( Line );
		no1.add(Line_CheckBox);
			no1.add(Line_PositionX_lbl);
			Line_PositionX_lbl.setEnabled(false);
			no1.add(Line_PositionX_textfield);
			Line_PositionX_textfield.setEnabled(false);
			no1.add(Line_PositionY_lbl);
			Line_PositionY_lbl.setEnabled(false);
			no1.add(Line_PositionY_textfield);
			Line_PositionY_textfield.setEnabled(false);
		JPanel no2 = new JPanel();
		no2.setLayout(new FlowLayout());
		no2.setFont(new Font("Dialog",Font.BOLD,15));
		Page_CheckBox = new JCheckBox("ページ数を出力する。　");
		Page_CheckBox.setSelected( Page );
		no2.add(Page_CheckBox);
			no2.add(Page_PositionX_lbl);
			no2.add(Page_PositionX_textfield);
				// Position fields are filled from the stored strings, replacing the empty initial
				// text.
				Page_PositionX_textfield.setText(Page_X_str);
			no2.add(Page_PositionY_lbl);
			no2.add(Page_PositionY_textfield);
				Page_PositionY_textfield.setText(Page_Y_str);
		JPanel no3 = new JPanel();
		no3.setLayout(new FlowLayout());
		no3.setFont(new Font("Dialog",Font.BOLD,15));
		FileName_CheckBox = new JCheckBox("ファイル名を出力する。");
		FileName_CheckBox.setSelected(FileName);
		no3.add(FileName_CheckBox);
			no3.add(FileName_PositionX_lbl);
			no3.add(FileName_PositionX_textfield);
				FileName_PositionX_textfield.setText(FileName_X_str);
			no3.add(FileName_PositionY_lbl);
			no3.add(FileName_PositionY_textfield);
				FileName_PositionY_textfield.setText(FileName_Y_str);
		JPanel no4 = new JPanel();
		no4.setLayout(new FlowLayout());
		no4.setFont(new Font("Dialog",Font.BOLD,15));
		Now_CheckBox = new JCheckBox("日時を出力する。　　　");
		Now_CheckBox.setSelected(Now);
		no4.add(Now_CheckBox);
			no4.add(Now_PositionX_lbl);
			no4.add(Now_PositionX_textfield);
				Now_PositionX_textfield.setText(Now_X_str);
			no4.add(Now_PositionY_lbl);
			no4.add(Now_PositionY_textfield);
				Now_PositionY_textfield.setText(Now_Y_str);
		// All four checkboxes and the button share this dialog as their listener, and
		// actionPerformed tells them apart by event source.
		Line_CheckBox.addActionListener(this);
		Page_CheckBox.addActionListener(this);
		FileName_CheckBox.addActionListener(this);
		Now_CheckBox.addActionListener(this);

		box.add(no1);
		box.add(no2);
		box.add(no3);
		box.add(no4);

		JPanel no5 = new JPanel();
		no5.setLayout(new FlowLayout());
		no5.setFont(new Font("Dialog",Font.BOLD,15));
		Setting_button.addActionListener(this);
		no5.add(Setting_button);

		Container CONTAINER = getContentPane();
		CONTAINER.setLayout(new BorderLayout());
		CONTAINER.add(box,BorderLayout.CENTER);
		CONTAINER.add(no5,BorderLayout.SOUTH);
		// Places the dialog a fifth of the way across and a third of the way down the owner: a
		// frame at (100, 50) sized 800×600 puts it at (260, 250).
		setLocation((int)frame.getLocation().getX()+frame.getSize().width/5, (int)frame.getLocation().getY()+frame.getSize().height/3);
		setSize( 400, 220 );
		setResizable(false);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent event) {
		// A checkbox click updates its flag at once, even if the dialog is then closed without
		// pressing the button.
		if ( event.getSource() == Line_CheckBox ) {
			Line = Line_CheckBox.isSelected();
			}
		if ( event.getSource() == Page_CheckBox ) {
			Page = Page_CheckBox.isSelected();
			}
		if ( event.getSource() == FileName_CheckBox ) {
			FileName = FileName_CheckBox.isSelected();
			}
		if ( event.getSource() == Now_CheckBox ) {
			Now = Now_CheckBox.isSelected();
			}
		// Only the button copies the six position texts into the static fields; the positions of a
		// ticked row must be integers, or nothing is stored and the dialog stays open.
		if ( event.getSource() == Setting_button ) {
			try {
				if (Page_CheckBox.isSelected()) { Integer.parseInt(Page_PositionX_textfield.getText()); Integer.parseInt(Page_PositionY_textfield.getText()); }
				if (FileName_CheckBox.isSelected()) { Integer.parseInt(FileName_PositionX_textfield.getText()); Integer.parseInt(FileName_PositionY_textfield.getText()); }
				if (Now_CheckBox.isSelected()) { Integer.parseInt(Now_PositionX_textfield.getText()); Integer.parseInt(Now_PositionY_textfield.getText()); }
			} catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(this, "位置は数字で入力して下さい。", "各種設定", JOptionPane.ERROR_MESSAGE);
				return;
			}
			Page_X_str = Page_PositionX_textfield.getText();
			Page_Y_str = Page_PositionY_textfield.getText();
			FileName_X_str = FileName_PositionX_textfield.getText();
			FileName_Y_str = FileName_PositionY_textfield.getText();
			Now_X_str = Now_PositionX_textfield.getText();
			Now_Y_str = Now_PositionY_textfield.getText();
			// Packing the owner frame, then hiding and showing it, redraws it before the dialog
			// releases its resources.
			frame_set.pack();
			frame_set.setVisible(false);
			frame_set.setVisible(true);
			dispose();
		}
	}

}
