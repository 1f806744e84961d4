/*
 * Draws the server list and maps pointer positions to its rows. refresh() flattens every server of
 * every DataCenter.arrayServers group into one vector, and draw() calls it each time, so the rows
 * follow the current data. Rows start 22 px below the top and are rowH apart; indexAt uses the
 * same geometry, and updateHover stores its result so draw can highlight that row. The row whose
 * ip and port equal the current server's is highlighted more strongly, and the static helpers give
 * each row's name, status label and color.
 */
package valvonix;

import java.util.Vector;

public class ServerPanel {
	public static final int ACTION_BASE = 1100;
	public int x;
	public int y;
	public int w;
	public int rowH = 24;
	public int hoverIndex = -1;
	private final Vector servers = new Vector();

	public void setBounds(int x, int y, int w) {
		this.x = x;
		this.y = y;
		this.w = w;
	}

	/**
	 * Groups or server arrays that are null are skipped, and servers keep group order and then
	 * array order.
	 */
	public void refresh() {
		this.servers.clear();
		ArrayServer[] arrayServers = DataCenter.gI().arrayServers;
		if (arrayServers == null) {
			return;
		} else {
			for(int i = 0; i < arrayServers.length; ++i) {
				if (arrayServers[i] != null && arrayServers[i].servers != null) {
					for(int j = 0; j < arrayServers[i].servers.length; ++j) {
						this.servers.add(arrayServers[i].servers[j]);
					}
				}
			}

		}
	}

	/**
	 * An empty list still reserves one row for the loading text: no servers gives 22 + 24 + 8 = 54
	 * px, and three servers give 102.
	 */
	public int height() {
		return 22 + Math.max(1, this.servers.size()) * this.rowH + 8;
	}

	public int size() {
		return this.servers.size();
	}

	public Server serverAt(int index) {
		return index >= 0 && index < this.servers.size() ? (Server)this.servers.elementAt(index) : null;
	}

	public int indexAt(int px, int py) {
		if (px >= this.x && px <= this.x + this.w) {
			int row = py - (this.y + 22);
			// The check comes before the division because integer division truncates toward zero,
			// so a pointer 10 px above the first row would otherwise count as row 0.
			if (row < 0) {
				return -1;
			} else {
				// With y at 100, py 150 gives 28 px into the rows, which is row 1.
				row /= this.rowH;
				return row >= 0 && row < this.servers.size() ? row : -1;
			}
		} else {
			return -1;
		}
	}

	public void updateHover(int px, int py) {
		this.hoverIndex = this.indexAt(px, py);
	}

	public void draw(Graphics graphics) {
		this.refresh();
		int height = this.height();
		WoodAssets.fill(graphics, this.x, this.y, this.w, height, WoodTheme.WOOD_MAIN, 90);
		WoodAssets.border(graphics, this.x, this.y, this.w, height, WoodTheme.BORDER);
		WoodAssets.drawVn(graphics, "Danh sách máy chủ", this.x + 10, this.y + 11, 0, -935364, WoodTheme.FONT_SMALL);
		if (this.servers.isEmpty()) {
			WoodAssets.drawVn(graphics, "Đang tải...", this.x + 10, this.y + 34, 0, WoodTheme.TEXT, WoodTheme.FONT_SMALL);
		} else {
			Server current = DataCenter.gI().currentServer;

			for(int i = 0; i < this.servers.size(); ++i) {
				Server server = (Server)this.servers.elementAt(i);
				int rowY = this.y + 22 + i * this.rowH;
				boolean selected = current != null && current.ip != null && current.ip.equals(server.ip) && current.port == server.port;
				// The current server's row uses a stronger fill than a hovered row, 70 against 40.
				if (i == this.hoverIndex || selected) {
					WoodAssets.fill(graphics, this.x + 4, rowY, this.w - 8, this.rowH - 2, WoodTheme.WOOD_LIGHT, selected ? 70 : 40);
				}

				WoodAssets.drawVn(graphics, displayName(server), this.x + 10, rowY + this.rowH / 2, 0, WoodTheme.TEXT, WoodTheme.FONT_SMALL);
				String status = statusText(server);
				int statusColor = statusColor(server);
				WoodAssets.drawVn(graphics, status, this.x + this.w - 12, rowY + this.rowH / 2, 1, statusColor, WoodTheme.FONT_SMALL);
			}

		}
	}

	/**
	 * A null server and a server with an empty name each get a fixed label.
	 */
	public static String displayName(Server server) {
		if (server == null) {
			return "Chua chon";
		} else if (server.name != null && server.name.length() > 0) {
			return server.name;
		} else {
			return "Hồi Ức Nhẫn Giả";
		}
	}

	/**
	 * Lowercase keywords are checked in a fixed order, and each group returns its own fixed label;
	 * otherwise "local" gives "Local", and the raw text is returned, or "Online" when it is empty
	 * or missing.
	 */
	public static String statusText(Server server) {
		if (server != null && server.STR_STATUS != null) {
			String status = server.STR_STATUS.toLowerCase();
			if (!status.contains("bao") && !status.contains("maint") && !status.contains("off")) {
				if (!status.contains("dong") && !status.contains("busy") && !status.contains("full")) {
					if (status.contains("local")) {
						return "Local";
					} else {
						return server.STR_STATUS.length() == 0 ? "Online" : server.STR_STATUS;
					}
				} else {
					return "Đông";
				}
			} else {
				return "Bảo trì";
			}
		} else {
			return "Online";
		}
	}

	/**
	 * Keywords are matched on the label from statusText, including its accented forms, so each
	 * label maps to the maintenance, busy or online color.
	 */
	public static int statusColor(Server server) {
		String status = statusText(server).toLowerCase();
		if (!status.contains("bao") && !status.contains("bảo") && !status.contains("off")) {
			if (!status.contains("dong") && !status.contains("đông") && !status.contains("busy")) {
				return WoodTheme.STATUS_ONLINE;
			} else {
				return WoodTheme.STATUS_BUSY;
			}
		} else {
			return WoodTheme.STATUS_MAINT;
		}
	}
}
