/*
 * Builds a dialog that shows one HtmlPages text, as HTML or plain text, between a homepage button
 * above and a language button below. The constructor lays out the parts and calls refresh. refresh
 * fills in every text, logs the URL and the page, then calls showWindow to pack, cap, centre and
 * show the dialog. A language click toggles AppState's language and runs refresh again, so all
 * texts are rebuilt from textId and args.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Shows a page from HtmlPages with a homepage button above and a lower button below. Despite its
 * name, languageButton switches the display language; close() is the only method here that closes or
 * exits.
 */
public class AboutDialog extends JDialog implements ActionListener {
    public JButton homepageButton;
    public JButton languageButton;
    public JTextPane textPane;
    /**
     * textId and args are kept so that refresh can rebuild the page in the newly chosen language.
     */
    public int textId;
    public String[] args;
    public String homepageUrl;
    public boolean exitOnClose;

    public AboutDialog(JFrame parent, int textId, String[] args, boolean exitOnClose) {
        // The third argument makes the dialog modal, so modality follows exitOnClose.
        super(parent, "MM3-WebAssistant - Proxy Offline Browser - " + LicenseManager.editionName, exitOnClose);
        this.exitOnClose = exitOnClose;
        this.textId = textId;
        this.args = args;
        addWindowListener(new WindowCloseListener(this));
        homepageButton = new JButton();
        homepageButton.setFont(new Font("Dialog", 1, 16));
        homepageButton.addActionListener(this);
        textPane = new JTextPane();
        textPane.setFont(new Font("Dialog", 0, 14));
        textPane.setEditable(false);
        textPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 0));
        languageButton = new JButton();
        languageButton.setFont(new Font("Dialog", 1, 14));
        languageButton.addActionListener(this);
        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // With neither the pane nor the viewport opaque, the dialog background shows behind the
        // text.
        textPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        CellConstraints b = new CellConstraints();
        // The middle column takes the button's preferred width and the outer columns grow, each at
        // least 10dlu; grouping columns 1 and 3 keeps them equal, so the button stays centred
        // between 5dlu padding rows.
        FormLayout layout = new FormLayout("max(10dlu;p):grow, p, max(10dlu;p):grow", "5dlu, p, 5dlu");
        layout.setColumnGroups(new int[][]{{1, 3}});
        JPanel panel = new JPanel(layout);
        // One CellConstraints is reused; xy(2, 2) puts each button in the middle cell.
        panel.add(homepageButton, b
                .xy(2, 2));
        layout = new FormLayout("max(10dlu;p):grow, p, max(10dlu;p):grow", "5dlu, p, 5dlu");
        layout.setColumnGroups(new int[][]{{1, 3}});
        JPanel languagePanel = new JPanel(layout);
        languagePanel.add(languageButton, b
                .xy(2, 2));
        Container c = getContentPane();
        c.setLayout(new BorderLayout());
        c.add("North", panel);
        c.add("Center", scrollPane);
        c.add("South", languagePanel);
        // For a modal dialog, refresh ends in setVisible(true), which blocks until the dialog
        // closes, so the constructor returns only then.
        refresh();
    }

    private final void refresh() {
        homepageUrl = "http://www." + AppState.getDomain() + "/WebAssistant/";
        // This replaces the address from the line above, so the button and actionPerformed use the
        // de form in German and the com form otherwise.
        homepageUrl = "http://www.homepage." + (AppState.isGerman() ? "de" : "com") + ".example";
        homepageButton.setText("Homepage " + homepageUrl);
        // With args the page is formatted with them; otherwise the plain string for textId is used.
        String pageText = args != null ? HtmlPages.formatDefault(textId, args) : HtmlPages.getStringDefault(textId);
        // Trimming lets a page with leading whitespace still be recognised as HTML by the prefix
        // test.
        pageText = pageText.trim();
        try {
            // Setting the content type installs a new editor kit and document, so it must come
            // before setText; any failure here is swallowed and the text is still set.
            if (!pageText.startsWith("<html>")) {
                textPane.setContentType("text/plain");
            } else {
                textPane.setContentType("text/html");
                HTMLEditorKit kit = (HTMLEditorKit) textPane.getEditorKit();
                StyleSheet sheet = kit.getStyleSheet();
                sheet.loadRules(new StringReader(HtmlPages.getBodyStyle()), null);
            }
        } catch (Exception ignored) {

        }
        textPane.setForeground(Color.red);
        textPane.setText(pageText);
        languageButton.setText(HtmlPages.getStringDefault(AppState.isGerman() ? 309 : 310));
        // Returns the caret to the start so that each refresh shows the top of the page.
        textPane.setCaretPosition(0);
        HtmlPages.logMessage("" + homepageUrl + "\r\n");
        // For HTML the logged text comes from the document, so tags are left out; plain text is
        // logged as it stands.
        if (textPane.getDocument() instanceof javax.swing.text.html.HTMLDocument) {
            javax.swing.text.html.HTMLDocument doc = (javax.swing.text.html.HTMLDocument) textPane.getDocument();
            try {
                String log = doc.getText(0, doc.getLength());
                HtmlPages.logMessage(log);
            } catch (BadLocationException ignored) {

            }
        } else {
            HtmlPages.logMessage(pageText);
        }
        showWindow();
    }


    public final void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (languageButton == o) {
            // the lower button switches the display language
            AppState.setLanguage(AppState.isGerman() ? 0 : 1);
            refresh();
        } else if (homepageButton == o) {
            Launcher.open(homepageUrl);
        }
    }

    /**
     * A dialog opened with exitOnClose ends the process with status 130 rather than only closing.
     */
    public final void close() {
        if (exitOnClose) {
            System.exit(130);
        }
        dispose();
    }

    private final void showWindow() {
        pack();
        Dimension size = getSize();
        // A taller packed dialog is cut to 520 pixels; the scroll pane lets the rest be scrolled.
        int maxHeight = 520;
        if (size.height > maxHeight) {
            setSize(size.width, maxHeight);
            size = getSize();
        }
        Dimension dim = getToolkit().getScreenSize();
        // Halving with >>1 centres the dialog: a 600x520 dialog on a 1920x1080 screen lands at
        // (660, 280).
        setLocation((dim.width >> 1) - (size.width >> 1), (dim.height >> 1) - (size.height >> 1));
        setVisible(true);
    }
}
