/*
 * Four fixed constants identify menu actions; declaration order sets each ordinal.
 */
package androidapps.angel.narrate.narratelengyanjing.menu;

public enum MenuOption {
		AppVersion,
		About,
		Share,
		GiveRatings
}
