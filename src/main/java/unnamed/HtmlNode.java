package unnamed;

/**
 * A piece of an HTML document as ContentRewriter splits it: text (type 0), an element tag (type
 * 1, see HtmlElement) or a comment, declaration or script body kept as it stands (type 2).
 */
public class HtmlNode {

	public int type;
	public String text;

	public HtmlNode(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public final boolean isType(int type) {
		return this.type == type;
	}

	/** appends the node in document form */

	public void appendTo(StringBuffer sb) {
		sb.append(text);
	}
}
