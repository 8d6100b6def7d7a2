/*
 * Wraps a check condition as a CHECK table constraint, passing null as the base's second argument.
 */
package JalmeLia;

public class CheckRuleWrapper extends TableConstraint {
    private ConditionExpression rule;

    public CheckRuleWrapper(ConditionExpression rule) {
        super(ConstraintType.CHECK, null);
        this.rule = rule;
    }

    public ConditionExpression getRule() {
        return this.rule;
    }
}
