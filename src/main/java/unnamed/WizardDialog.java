package unnamed;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class WizardDialog extends WizardBase
{
	public Launcher launcher = null;
	public StartupContext context = null;
	public boolean isFirstRun = false;
	public boolean skippedRegistration = false;
	public boolean launchedFromDialog = false;
	public boolean isEvaluation = false;

	public WizardDialog(Launcher launcher, StartupContext context)
	{
		super(null, HtmlPages.getStringDefault(655));

		this.launcher = launcher;
		this.context = context;

		// Twelve slots, one per page index 0 to 11 handled by createPage.
		pages = new BasePanel[12];
		isFirstRun = LicenseManager.hasFlag(1);

		// First runs start at the welcome page (0), and others start at the licence choice page (2).
		super.start((isFirstRun) ? 0 : 2, true);
	}

	public WizardDialog(JDialog owner, int startPageIndex)
	{
		super(owner, HtmlPages.getStringDefault(655));

		// When opened from another dialog, no launcher or context is set, so onFinish hands
		// nothing back and the registration form cannot go back.
		launchedFromDialog = true;
		pages = new BasePanel[12];
		super.start(startPageIndex, false);
	}

	public final BasePanel createPage(int index)
	{
		BasePanel result = null;

		switch (index)
		{
			case 0:  result = new WelcomePage(WizardDialog.this); break;
			case 1:  result = new LicenseAgreementPage(WizardDialog.this); break;
			case 8:  result = new StatusPage(WizardDialog.this, launchedFromDialog); break;
			case 2:  result = new LicenseChoicePanel(WizardDialog.this, isFirstRun); break;
			case 6:  result = new RegisterPanel(WizardDialog.this, isEvaluation); break;
			case 10: result = new ModePage(WizardDialog.this, isEvaluation); break;
			case 11: result = new InstallTestPage(WizardDialog.this); break;
			case 5:  result = new ActivationPanel(WizardDialog.this); break;
			case 7:  result = new ProxyPage(WizardDialog.this); break;
			case 9:  result = new ReadmePage(WizardDialog.this); break;

			case 3:
			case 4:
			{
				// Pages 6 and 10 are built with the isEvaluation value set here, so they follow
				// whichever registration form was created last.
				isEvaluation = index == 4;
				result = new RegistrationFormPanel(WizardDialog.this, isEvaluation, launchedFromDialog);
				break;
			}
		}

		return result;
	}

	public final void handleAction(int ID)
	{
		switch (currentPage)
		{
			case 0:
			{
				super.showPage(1);
				break;
			}

			case 1:
			{
				// Flag 4 without flag 26 saves the license and jumps to page 10. goBack from page
				// 10 returns here under the same test.
				if (LicenseManager.hasFlag(4)
					&& !LicenseManager.hasFlag(26))
				{
					AppState.appInfo.saveLicense();
					this.skippedRegistration = true;
					super.showPage(10);
				}
				else
				{
					if (2 == ID)
					{
						super.showPage(2);
					}
					else
					{
						super.exit(true);
					}
				}

				break;
			}

			case 2:
			{
				// IDs here come from LicenseChoicePanel.handleButton, or from ShopLinkListener
				// for 15. An ID without its own case is used as the page index, so 3 and 4 open
				// the registration forms.
				skippedRegistration = false;

				if (ID == 15)
				{
					final String actionUrl = AppState.urlSite("shop.html");

					if (LicenseManager.hasFlag(17))
					{
						Launcher.open(actionUrl);
					}
					else
					{
						this.context.startUrl = AppState.urlSite("shop.html");
						super.exit(false);
					}
				}
				else if (ID == 14)
				{
					SwingUtilities.invokeLater(new DeferredAction(new ActionTask(
						new ImportRegistrationAction(WizardDialog.this))));
				}
				else if (ID == 13)
				{
					if (LicenseManager.hasFlag(1))
					{
						AppState.appInfo.saveLicense();
						this.skippedRegistration = true;
						super.showPage(10);
					}
					else
					{
						super.exit(false);
					}
				}
				else
				{
					super.showPage(ID);
				}

				break;
			}

			case 3:
			case 4:
			case 7:
			{
				super.showPage(5);
				break;
			}

			case 6:
			{
				super.showPage(ID);
				break;
			}

			case 8:
			{
				if (ID == 12)
				{
					super.exit(false);
				}
				else
				{
					// Page 9 is visited only for license type 0.
					super.showPage((LicenseManager.licenseData.isLicense(0))
						? 9 : 10);
				}

				break;
			}

			case 9:
			{
				super.showPage(10);
				break;
			}

			case 10:
			{
				super.showPage(11);
				break;
			}

			case 11:
			{
				super.exit(false);
				break;
			}
		}
	}

	public final void goBack()
	{
		switch (currentPage)
		{
			case 1:
			{
				super.showPage(0);
				break;
			}

			case 3:
			case 4:
			{
				super.showPage(2);
				break;
			}

			case 6:
			case 7:
			case 8:
			{
				// Returns to the registration form matching the license type: page 4 writes type 0 and
				// page 3 writes type 6.
				super.showPage(LicenseManager.licenseData.isLicense(0) ? 4 : 3);
				break;
			}

			case 9:
			{
				super.showPage(8);
				break;
			}

			case 10:
			{
				final int previous;

				// Mirrors the forward routes into page 10: from page 1 under the flag test, from
				// page 2 when skippedRegistration is set, and otherwise from 9 or 8 by license type.
				if (LicenseManager.hasFlag(4)
					&& !LicenseManager.hasFlag(26))
				{
					previous = 1;
				}
				else
				{
					previous = (this.skippedRegistration) ? 2
						: (LicenseManager.licenseData.isLicense(0)) ? 9 : 8;
				}

				super.showPage(previous);
				break;
			}

			case 11:
			{
				super.showPage(10);
				break;
			}

			case 2:
			{
				super.showPage(1);
				break;
			}
		}
	}

	public final void onFinish()
	{
		if (launcher != null && context != null)
		{
			launcher.finishStartup(context);
		}
	}

	public final void refreshText()
	{
		super.setTitle(new StringBuffer(60)
			.append("WebAssistant - Proxy Offline Browser - ")
			.append(HtmlPages.getStringDefault(655)).toString());

		super.refreshText();
	}
}
