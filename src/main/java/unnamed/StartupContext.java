package unnamed;

/**
 * Carries startup state from start2 to finishStartup across the wizard. A null startUrl means no
 * page is opened unless authRequired is set.
 */
public class StartupContext
{
  public SplashWindow frame;
  public QueryParams settings;
  public AppState app;
  public boolean indexer;
  public String startUrl = null;
}
