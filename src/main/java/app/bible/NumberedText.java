/*
 * Pairs text with a number: book position, chapter, verse or note colour.
 */
package app.bible;

public class NumberedText {
	public int number;
	public String text;
	
	public NumberedText(String text, int number) {
		this.number = number;
		this.text = text;
	}
}
