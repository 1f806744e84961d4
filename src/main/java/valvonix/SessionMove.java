package valvonix;

public class SessionMove {

     public static short x;
     public static short y;
    public static Message pendingMessage = null ;


	/**
	 * Sends how far the character has moved since the last sent position, then records the new one
	 * as x and y.
	 */
	public static void update(boolean isUpdate) {
		try {

            if(PvpShootingClient.active()){
                return;
            }

			if (((Char)Char.gI()).cy < 30) {
				((Char)Char.gI()).cy = 30;
			}
			if (Char.gI().movementLock != null)return;

			
			if (GameSrc.gI().blockMoveSync || GameSrc.moveSyncDisabled)
				return;
			
			// x and y hold the last sent position, so these are the deltas to report.
			int xx = ((Char)Char.gI()).cx - x;
			int yy = ((Char)Char.gI()).cy - y;
			// Diagonal moves and deltas outside the signed byte range send the full position
			if (xx != 0 && yy != 0 || xx > 127 || xx < -128 || yy > 127 || yy < -128) {
				x = ((Char)Char.gI()).cx;
				y = ((Char)Char.gI()).cy;
				// Status 2 or 7 uses the WhenMove variant of each send.
				if(Char.gI().status == 2 || Char.gI().status==7)
				Session.gI().sendCharXYWhenMove(x, y);
				else Session.gI().sendCharXY(x, y);
			} else if (xx != 0) {
				
				x = ((Char)Char.gI()).cx;
				y = ((Char)Char.gI()).cy;
				if(Char.gI().status == 2|| Char.gI().status==7)
				Session.gI().sendCharXWhenMove(xx);
				else Session.gI().sendCharX(xx);
			} else{
				// An unchanged position sends nothing and keeps x and y.
				if (yy == 0)
				return;
			
				x = ((Char)Char.gI()).cx;
				y = ((Char)Char.gI()).cy;
				if(Char.gI().status == 2|| Char.gI().status ==7)
				Session.gI().sendCharYWhenMove(yy);
				else Session.gI().sendCharY(yy);
			}

		} catch (Exception e) {
			Utils.println(e);
		} 
	}
}
