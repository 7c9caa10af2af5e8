/*
 * Lists the actions an option can perform and maps each one to an integer id and back. The ids do
 * not follow declaration order: the two LEGGIDOPO constants are declared fifth and sixth but take
 * ids 16 and 17. So itemType and typeId must be changed together, and ordinal() cannot stand in
 * for them.
 */
package it.garsatix.radiodeejay.models.dialog;

public enum OptionItemType {
	
	SHARE_SMS,
	SHARE_FACEBOOK,
	ADD_TO_FAV_GENERIC,
	REM_FROM_FAV_GENERIC,
	REM_FROM_LEGGIDOPO_GENERIC,
	ADD_TO_LEGGIDOPO_GENERIC,
	BUY_SONG,
	SHARE_SONG_LYRICS,
	ADD_TO_FAV_PROGRAM,
	REM_FROM_FAV_PROGRAM,
	ADD_TO_FAV_RELOADED,
	REM_FROM_FAV_RELOADED,
	ADD_TO_PROGRAM_NOTIF,
	REM_FROM_PROGRAM_NOTIF,
	COPY_LINK,
	EMAIL,
	WHATSAPP,
	FACEBOOK_MESSENGER;
	
	/**
	 * Any unknown id, including negatives and anything above 17, falls back to SHARE_SMS, so
	 * itemType(99) returns the same as itemType(0).
	 */
	public static OptionItemType itemType(int type){
		switch (type) {
		case 0:
			return SHARE_SMS;
		case 1:
			return SHARE_FACEBOOK;
		case 2:
			return ADD_TO_FAV_GENERIC;
		case 3:
			return REM_FROM_FAV_GENERIC;
		case 4:
			return BUY_SONG;
		case 5:
			return SHARE_SONG_LYRICS;
		case 6:
			return ADD_TO_FAV_PROGRAM;
		case 7:
			return REM_FROM_FAV_PROGRAM;
		case 8:
			return ADD_TO_FAV_RELOADED;
		case 9:
			return REM_FROM_FAV_RELOADED;
		case 10:
			return ADD_TO_PROGRAM_NOTIF;
		case 11:
			return REM_FROM_PROGRAM_NOTIF;
		case 12:
			return COPY_LINK;
		case 13:
			return EMAIL;
		case 14:
			return WHATSAPP;
		case 15:
			return FACEBOOK_MESSENGER;
		case 16:
			return REM_FROM_LEGGIDOPO_GENERIC;
		case 17:
			return ADD_TO_LEGGIDOPO_GENERIC;
		default:
			return OptionItemType.SHARE_SMS;
		}
	}	
	
	/**
	 * Every constant has its own case, so no value reaches default; a null argument throws
	 * NullPointerException from the switch.
	 */
	public static int typeId(OptionItemType type){
		switch (type) {
		case SHARE_SMS:
			return 0;
		case SHARE_FACEBOOK:
			return 1;
		case ADD_TO_FAV_GENERIC:
			return 2;
		case REM_FROM_FAV_GENERIC:
			return 3;
		case BUY_SONG:
			return 4;
		case SHARE_SONG_LYRICS:
			return 5;
		case ADD_TO_FAV_PROGRAM:
			return 6;
		case REM_FROM_FAV_PROGRAM:
			return 7;
		case ADD_TO_FAV_RELOADED:
			return 8;
		case REM_FROM_FAV_RELOADED:
			return 9;
		case ADD_TO_PROGRAM_NOTIF:
			return 10;
		case REM_FROM_PROGRAM_NOTIF:
			return 11;
		case COPY_LINK:
			return 12;
		case EMAIL:
			return 13;
		case WHATSAPP:
			return 14;
		case FACEBOOK_MESSENGER:
			return 15;
		case REM_FROM_LEGGIDOPO_GENERIC:
			return 16;
		case ADD_TO_LEGGIDOPO_GENERIC:
			return 17;
		default:
			return 0;
		}
	}
		

}
