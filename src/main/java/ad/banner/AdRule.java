/*
 * Rule that carries one RuleAction; EventSettings holds lists of them.
 */
package ad.banner;

public class AdRule {
    public RuleAction action;
}
