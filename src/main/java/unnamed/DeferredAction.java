package unnamed;

/**
 *  Runs the owner's action with the shared event.
 *
 * @see        ActionTask
 */
public class DeferredAction implements Runnable
{

	public final ActionTask owner;


	public DeferredAction(ActionTask owner) { this.owner = owner; }


	/**
	 *  Dispatch event
	 */
	public final void run()
	{
		// Every instance passes the same shared event, so the event carries nothing specific to
		// this call.
		owner.action.actionPerformed(ActionTask.sharedEvent);
	}

}
