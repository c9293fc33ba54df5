/*
 * Checked exception that carries an integer code beside its message, read back through getCode.
 */
package unnamed;

public class CodedException extends Exception {

  public int code;

  public CodedException(int code,String message) {
    super(message);
    this.code=code;
  }

  public final int getCode(){
    return code;
  }

}
