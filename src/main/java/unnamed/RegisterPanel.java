/*
 * Wizard page offering retry, proxy setup or a web form, with an HTML info pane above the choices.
 * focusInitial turns a non-Integer wizard result, such as the error text ActivationThread stores,
 * into a message, and updateText shows it in the pane. handleButton maps the selected radio button
 * to the next page number.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

public class RegisterPanel extends BasePanel {

	public JEditorPane    infoPane;
	public JRadioButton retryButton, proxyButton, webFormButton;
	public String          message          = null;
	public boolean         isEvaluation;

	public RegisterPanel( WizardBase frame, boolean isEvaluation ) {
		super( frame );
		this.isEvaluation = isEvaluation;

		infoPane = super.createHtmlPane();
		infoPane.addHyperlinkListener(new HyperlinkOpener(this));

		retryButton  = new JRadioButton( "", true  );
		retryButton.setOpaque( false );
		proxyButton = new JRadioButton( "", false );
		proxyButton.setOpaque( false );
		// Not added to the layout. It is selected only by HyperlinkOpener when a link in infoPane
		// is clicked.
		webFormButton  = new JRadioButton( "", false );

		ButtonGroup    registerPanelButtonGroup = new ButtonGroup();
		registerPanelButtonGroup.add( retryButton  );
		registerPanelButtonGroup.add( proxyButton );
		registerPanelButtonGroup.add( webFormButton );

		FormLayout firstPanelLayout = new FormLayout( "p", "p, 20dlu, p, 3dlu, p" );
		setLayout( firstPanelLayout );
		CellConstraints cb = new CellConstraints();

		add( infoPane,     cb.xy( 1, 1 ));
		add( retryButton,  cb.xy( 1, 3 ));
		add( proxyButton, cb.xy( 1, 5 ));
	}

	public final void focusInitial() {
		message = null;
		// An Integer result, which is a response code, adds no message, while any other non-null
		// result becomes message. A null result leaves the pane text as it was.
		Object status = owner.result;
		if( status != null ) {
			if( status instanceof Integer ) {
				if(( (Integer)status ).intValue() != 200 ) {
				}
			}
			else {
				message    = status.toString();
			}
			updateText();
		}
		if(retryButton.isSelected()) 
			retryButton.grabFocus();
		else if(proxyButton.isSelected()) 
			proxyButton.grabFocus();
	}

	/**
	 * Retry goes to 5 and proxy to 7. The web form goes to 9 in evaluation mode and to 10
	 * otherwise. With nothing selected it returns -2.
	 */
	public final int handleButton( int id ) {
		if( retryButton.isSelected() ) {
			return 5;
		}
		else if( proxyButton.isSelected() ) {
			return 7;
		}
		else if( webFormButton.isSelected() ) {
			return isEvaluation ? 9 : 10;
		}
		return -2;
	}

	public final void updateText() {
		// The help link is built from the edition and the language code. topic holds the path
		// first and then the short name passed as the third format argument. For example, with
		// language en outside evaluation, the path ends in private/en/register.html and topic
		// becomes register.
		StringBuffer sb = new StringBuffer( 80 ).append( "http://www.vendor.example/assistant/" );
		String topic;
		if(isEvaluation) {
			topic = AppState.getLanguageCode() + "/registerEvaluation.html";
		    sb.append( "professional/" ).append( topic );
			topic = "evaluation";
		}
		else {
		    topic = AppState.getLanguageCode() + "/register.html";
		    sb.append( "private/" ).append( topic );
			topic = "register";
		}
		
		infoPane.setText(HtmlPages.formatDefault(
			133,
			new String[] {
				(message != null) ? HtmlPages.formatSingle(132, message) : "",
				sb.toString(),
				topic
			})
		);
		super.setButtonText(proxyButton, 123);
		super.setButtonText(retryButton, 134);
		owner.setButtonHint(-2, 135);
	}
}
