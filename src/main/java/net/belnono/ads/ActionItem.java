/*
 * Holds one ad action parsed from the server's JSON reply: its type, dialog title and target
 * value.
 */
package net.belnono.ads;

public class ActionItem {
	String type = "";
	String title = "";
	String value = "";
}
