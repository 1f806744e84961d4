/*
 * Sends the local character's position changes to the server, choosing between a full X/Y update
 * and a single-axis delta. The static x and y hold the last position sent; update compares the
 * character's current cx and cy with them and overwrites them whenever it sends, so the next call
 * sends only the new change. Status 2 or 7 selects the WhenMove variant of each send.
 */
package valvonix;

public class SessionMove {

     public static short x;
     public static short y;
    public static Message pendingMessage = null ;


	public static void update(boolean isUpdate) {
		try {

            if(PvpShootingClient.active()){
                return;
            }

			// Raises cy to at least 30 before the comparison, so a smaller Y is never sent.
			if (Char.gI().cy < 30) {
				Char.gI().cy = 30;
			}
			if (Char.gI().movementLock != null)return;

			
			if (GameSrc.gI().blockMoveSync || GameSrc.moveSyncDisabled)
				return;
			
			int dx = Char.gI().cx - x;
			int dy = Char.gI().cy - y;
			// Diagonal moves and deltas outside the signed byte range send the full position
			if (dx != 0 && dy != 0 || dx > 127 || dx < -128 || dy > 127 || dy < -128) {
				x = Char.gI().cx;
				y = Char.gI().cy;
				if(Char.gI().status == 2 || Char.gI().status==7)
				Session.gI().sendCharXYWhenMove(x, y);
				else Session.gI().sendCharXY(x, y);
			} else if (dx != 0) {
				
				x = Char.gI().cx;
				y = Char.gI().cy;
				if(Char.gI().status == 2|| Char.gI().status==7)
				Session.gI().sendCharXWhenMove(dx);
				else Session.gI().sendCharX(dx);
			} else{
				// When neither axis changed nothing is sent and x and y keep their values.
				// Example: last sent (100,50), now (100,54) gives dx 0 and dy 4, so sendCharY(4)
				// is called.
				if (dy == 0)
				return;
			
				x = Char.gI().cx;
				y = Char.gI().cy;
				if(Char.gI().status == 2|| Char.gI().status ==7)
				Session.gI().sendCharYWhenMove(dy);
				else Session.gI().sendCharY(dy);
			}

		} catch (Exception e) {
			Utils.println(e);
		} 
	}
}
