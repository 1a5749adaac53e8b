/* Stand-in for BadgeView (q.rorbin.badgeview), not served: the badge bound to a view by
 * QBadgeView.bindTarget. */
package q.rorbin.badgeview;

public interface Badge {
    /** A positive number is shown in the badge (over 99 as "99+"); 0 or less hides it. */
    Badge setBadgeNumber(int badgeNumber);

    /** Distance of the badge from the target's top-right corner; in dp when isDpValue. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);

    void hide(boolean animate);
}
