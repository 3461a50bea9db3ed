// Stand-in for the unavailable in-app billing helper's purchase record.
package unnamed;

public class Purchase {
}
