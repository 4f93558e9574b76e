/*
 * Checked exception whose message joins the text, an optional parser position and an optional
 * cause. printStackTrace prints the nested trace after the message, holding System.err's lock so
 * the two do not interleave with other output.
 */
package unnamed;

public final class PositionedException extends Exception {
    public Throwable nestedException;

    public PositionedException( String message) {
        super( message);
    }

   public PositionedException( String message, Parser parser, Throwable nestedException) {
      // Null parts are simply omitted, so a message alone yields "message ".
      super(((message == null) ? "" : message + " ")+((parser == null) ? "" : "(position:" + parser.getPositionDescription() + ") ")+((nestedException == null) ? "" : "caused by: " + nestedException));
      this.nestedException = nestedException;
   }

   public final void printStackTrace() {
      if(this.nestedException == null)
         super.printStackTrace();
      else
         synchronized( System.err) {
            System.err.println(super.getMessage() + "; nested exception is:");
            this.nestedException.printStackTrace();
         }
   }
}
