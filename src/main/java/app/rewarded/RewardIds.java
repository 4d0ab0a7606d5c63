/*
 * Converts between numeric reward unit ids and their fixed names in two directions. The name
 * lookups switch on ids 1 to 8 and differ only in what an unknown id yields. idFromName works
 * backwards by scanning the ids from allIds and returning the first one whose name matches.
 */
package app.rewarded;

import androidx.fragment.app.IntEnums;

/**
 * Maps the reward unit ids 1..8 to their names and back.
 */
public final class RewardIds {

  public static final String unitName(int unitId) {
    switch (unitId) {
      case 1:
        return "NoAds_10M";
      case 2:
        return "BoosterAP";
      case 3:
        return "BoosterMF";
      case 4:
        return "BoosterHF";
      case 5:
        return "FreeCoins_1";
      case 6:
        return "FreeCoins_2";
      case 7:
        return "FreeCoins_3";
      case 8:
        return "Collect_1";
      default:
        // throw null raises a NullPointerException, so any id outside 1..8 fails here.
        throw null;
    }
  }

  public static final String unitNameOrNull(int unitId) {
    switch (unitId) {
      case 1:
        return "NoAds_10M";
      case 2:
        return "BoosterAP";
      case 3:
        return "BoosterMF";
      case 4:
        return "BoosterHF";
      case 5:
        return "FreeCoins_1";
      case 6:
        return "FreeCoins_2";
      case 7:
        return "FreeCoins_3";
      case 8:
        return "Collect_1";
      default:
        // Yields the four-letter text "null", not a null reference, so getId of a unit with id 9
        // still builds a key.
        return "null";
    }
  }

  /**
   * @return the id whose name equals the given one, or 0 if there is none
   */
  public static final int idFromName(String unitName) {
    for (int id : allIds()) {
      // Calling equals on the stored name means a null argument never matches, and the method then
      // returns 0.
      if (unitName(id).equals(unitName)) {
        return id;
      }
    }
    return 0;
  }

  public static final int[] allIds() {
    return IntEnums.values(8);
  }
}
