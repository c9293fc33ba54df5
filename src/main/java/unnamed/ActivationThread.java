/*
 * Background thread that calls applySettings on the current surf set and stores the outcome in the
 * wizard's result. It then shows page 8 if the response code was 200, and page 6 otherwise,
 * including after any exception.
 */
package unnamed;

public class ActivationThread extends Thread{

	public final ActivationPanel owner;

	public ActivationThread ( ActivationPanel owner, String name ) {
		super( name );
		this.owner = owner;
	}

	public final void run() {
		owner.owner.result = null;
		int responseCode = 0;
		try {
			owner.owner.result = new Integer( responseCode = AppState.appInfo.applySettings( AppState.currentSurfSet ));
		}
		catch ( Exception e ) {
			Throwable t = e;
			String className;
			int start;
			if( t != null &&
				( start = ( className = t.getClass().toString() ).lastIndexOf( '.' ) + 1 ) > 0
			) {
				int end;
				// The result is the simple class name with its Exception or Error suffix cut off.
				// For example, class java.io.IOException with message timed out gives IO: timed
				// out. A class name with neither suffix leaves result null.
				if(( end = className.lastIndexOf( "Exception" )) == -1 ) {
					end = className.lastIndexOf( "Error" );
				}
				if( start < end ) {
					String s = className.substring( start, end );
					String detail;
					if( ( detail = t.getMessage() ) != null && ( detail = detail.trim() ).length() > 0 ) {
						s  = new StringBuffer( 100 )
							.append( s )
							.append( ": " )
							.append( detail )
							.toString();
					}

					owner.owner.result = s;
				}
			}
		}
		owner.owner.showPage( responseCode == 200 ? 8 : 6 );
	}
}
