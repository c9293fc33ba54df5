/*
 * Pins by example the parsing and matching rules of HostRule and TextMatcher. The examples cover
 * what parsing keeps of an input, how stars choose prefix, suffix or any-host matching, and which
 * inputs give null instead of a rule. Each test builds rules with the static parse methods and
 * checks toString and the match methods; no state is shared between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules of the filter patterns: HostRule (host lists) and TextMatcher (filter words). */
public class MatchRuleTest {

  @Test
  public void hostRuleReducesAHostToItsDomainLabelAndTopLevelDomain() {
    HostRule rule = HostRule.parseRule("WWW.Example.com:8080");
    assertEquals("example.com", rule.toString());
    // The host label is compared without regard to case and as a whole, so "examples" is rejected.
    assertTrue(rule.matchesHost("Example"));
    assertFalse(rule.matchesHost("examples"));
    assertTrue(rule.matchesTopLevelDomain("www.example.com"));
    assertTrue(rule.matchesTopLevelDomain("www.com%8080"));
    assertFalse(rule.matchesTopLevelDomain("www.example.de"));
  }

  @Test
  public void hostRuleStarsGivePrefixSuffixAndAnyHost() {
    HostRule prefix = HostRule.parseRule("exam*.com");
    assertEquals("exam*.com", prefix.toString());
    assertTrue(prefix.matchesHost("example"));
    // A trailing star makes a prefix rule, so a host with letters before "exam" fails.
    assertFalse(prefix.matchesHost("myexample"));

    HostRule suffix = HostRule.parseRule("*ample");
    assertTrue(suffix.matchesHost("example"));
    assertFalse(suffix.matchesHost("examples"));
    // A rule with no dotted ending has no top-level domain to check.
    assertFalse(suffix.hasTopLevelDomain());

    HostRule anyGerman = HostRule.parseRule("*.de");
    // "*.de" accepts any host label and checks only the .de ending.
    assertTrue(anyGerman.matchesHost("whatever"));
    assertTrue(anyGerman.matchesTopLevelDomain("shop.de"));
    assertFalse(anyGerman.matchesTopLevelDomain("shop.com"));

    // A lone star, a blank string and null all give null, so no rule matches everything.
    assertNull(HostRule.parseRule("*"));
    assertNull(HostRule.parseRule("   "));
    assertNull(HostRule.parseRule(null));
  }

  @Test
  public void hostRuleKeepsIpAddressesWholeAsPrefixes() {
    // An address is kept whole; it matches itself and has no top-level domain.
    HostRule ip = HostRule.parseRule("192.168.1.5");
    assertTrue(ip.matchesHost("192.168.1.5"));
    assertFalse(ip.hasTopLevelDomain());

    HostRule range = HostRule.parseRule("192.168.1.*");
    assertTrue(range.matchesHost("192.168.1.20"));
    assertFalse(range.matchesHost("10.0.0.1"));
    // The range is a prefix of the address, so neither another network nor a word starting with 1
    // matches.
    assertFalse(range.matchesHost("1example"));
  }

  @Test
  public void hostRuleTakesTheHostOfAPastedUrl() {
    // From a pasted URL, the scheme, the path and the www label are all dropped.
    HostRule rule = HostRule.parseRule("http://www.example.de/path/page.html");
    assertEquals("example.de", rule.toString());
    assertTrue(rule.matchesHost("example"));
    // A path segment never counts as the host.
    assertFalse(rule.matchesHost("path"));
  }

  @Test
  public void textMatcherStarsChooseHowTheWordMatches() {
    TextMatcher bare = TextMatcher.parse(" News ");
    // A bare word is trimmed and lower-cased, and gets an implied trailing star, making it a
    // prefix match.
    assertEquals("news*", bare.toString());
    assertTrue(bare.matches("newsletter"));
    assertFalse(bare.matches("breakingnews"));

    TextMatcher suffix = TextMatcher.parse("*news");
    assertTrue(suffix.matches("breakingnews"));
    assertFalse(suffix.matches("newsletter"));

    TextMatcher contains = TextMatcher.parse("*news*");
    assertTrue(contains.matches("the-news-page"));
    assertFalse(contains.matches("new"));

    assertNull(TextMatcher.parse("*"));
    // Input made only of stars and spaces gives null, just as an empty string does.
    assertNull(TextMatcher.parse("* *"));
    assertNull(TextMatcher.parse(""));
  }

  @Test
  public void textMatcherFoldsCapitalsAndAccentedCapitals() {
    // Folding covers accented Latin-1 capitals and also Œ, which lies outside Latin-1: Ä to ä, Œ
    // to œ, Ð to ð, Þ to þ.
    assertEquals("\u00e4rger*", TextMatcher.parse("\u00c4RGER").toString());
    assertEquals("\u0153uvre*", TextMatcher.parse("\u0152uvre").toString());
    assertEquals("\u00f0\u00fe*", TextMatcher.parse("\u00d0\u00de").toString());
  }
}
