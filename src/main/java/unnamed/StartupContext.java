package unnamed;

/**
 * Carries startup state from start to finishStartup across the wizard. A null startUrl means no
 * page is opened unless openStartPage is set.
 */
public class StartupContext
{
  public SplashWindow splash;
  public QueryParams params;
  public AppState app;
  public boolean indexer;
  public String startUrl = null;
}
