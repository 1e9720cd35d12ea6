/*
 * Stand-in for the host product's admin library, which no registry serves: the policy
 * attributes, set by Admin.getPolicyAttributes.
 */
package auth.admin;

public class UTPolicyAttributes {
    static boolean multiheadEnabled = false;

    public static boolean isMultiheadEnabled () {
        return multiheadEnabled;
    }
}
