package stub;

import valvonix.Cmd;
import valvonix.Message;

import java.io.IOException;

/**
 * Log in, register, password reset, the character list, create and select, and the moves that
 * keep the playing character's place.
 */
public class AccountService {
    public static final int MAX_CHARS = 3;
    public static final int MAX_NAME = 12;

    public static void install(final GameServer server) {
        server.on(Cmd.LOGIN, (client, msg) -> {
            String name = msg.readUTF().trim();
            String password = msg.readUTF();
            msg.readUTF(); // the server's name, of the one server this is
            Account account = server.accounts.get(name.toLowerCase());
            if (account == null) {
                client.sendText("Tài khoản không tồn tại", true);
            } else if (!account.password.equals(password)) {
                client.sendText("Sai mật khẩu", true);
            } else {
                client.account = account;
                client.player = null;
                sendCharList(client);
            }
        });
        server.on(Cmd.REGISTER, (client, msg) -> {
            String name = msg.readUTF().trim();
            String password = msg.readUTF();
            String repeat = msg.readUTF();
            if (name.isEmpty() || password.isEmpty() || repeat.isEmpty()) {
                client.sendText("Hãy điền đủ tài khoản và mật khẩu", true);
            } else if (!password.equals(repeat)) {
                client.sendText("Mật khẩu nhập lại không khớp", true);
            } else if (server.accounts.containsKey(name.toLowerCase())) {
                client.sendText("Tài khoản " + name + " đã có người dùng", true);
            } else {
                server.accounts.put(name.toLowerCase(), new Account(name, password));
                client.sendText("Đăng ký thành công tài khoản " + name, false);
            }
        });
        server.on(Cmd.FORGOT_PASSWORD, (client, msg) -> {
            String name = msg.readUTF().trim();
            Account account = server.accounts.get(name.toLowerCase());
            if (account == null) {
                client.sendText("Tài khoản không tồn tại", true);
            } else {
                account.password = String.valueOf(100000 + (int) (Math.random() * 900000));
                client.sendText("Mật khẩu mới của " + account.name + ": " + account.password, false);
            }
        });
        server.on(Cmd.CREATE_CHAR, (client, msg) -> {
            int slot = msg.readByte();
            String name = msg.readUTF().trim();
            if (client.account == null) {
                client.sendText("Chưa đăng nhập", true);
            } else if (slot < 0 || slot > 8) {
                client.sendText("Lớp nhân vật không hợp lệ", true);
            } else if (name.isEmpty() || name.length() > MAX_NAME) {
                client.sendText("Tên nhân vật dài từ 1 đến " + MAX_NAME + " ký tự", true);
            } else if (findChar(server, name) != null) {
                client.sendText("Tên " + name + " đã có người dùng", true);
            } else if (client.account.chars.size() >= MAX_CHARS) {
                client.sendText("Đã đủ số nhân vật", true);
            } else {
                client.account.chars.addElement(new Player(server.newCharId(), name, (byte) slot));
                sendCharList(client);
            }
        });
        server.on(Cmd.SELECT_CHAR, (client, msg) -> {
            int index = msg.readByte();
            if (client.account == null || index < 0 || index >= client.account.chars.size()) {
                client.sendText("Không có nhân vật này", true);
                return;
            }
            Player p = client.account.chars.elementAt(index);
            client.player = p;
            Message answer = new Message(Cmd.ENTER_GAME);
            p.write(answer);
            answer.writeShort(p.x);
            answer.writeShort(p.y);
            client.send(answer);
            for (GameServer.Handler h : server.onEnterGame) {
                h.handle(client, null);
            }
        });
        GameServer.Handler place = (client, msg) -> {
            if (client.player != null) {
                client.player.x = msg.readShort();
                client.player.y = msg.readShort();
            }
        };
        GameServer.Handler moveX = (client, msg) -> {
            if (client.player != null) {
                client.player.x += msg.readByte();
            }
        };
        GameServer.Handler moveY = (client, msg) -> {
            if (client.player != null) {
                client.player.y += msg.readByte();
            }
        };
        server.on(Cmd.CHAR_XY, place);
        server.on(Cmd.CHAR_XY_WHEN_MOVE, place);
        server.on(Cmd.CHAR_X, moveX);
        server.on(Cmd.CHAR_X_WHEN_MOVE, moveX);
        server.on(Cmd.CHAR_Y, moveY);
        server.on(Cmd.CHAR_Y_WHEN_MOVE, moveY);
    }

    static Player findChar(GameServer server, String name) {
        for (Account a : server.accounts.values()) {
            for (Player p : a.chars) {
                if (p.name.equalsIgnoreCase(name)) {
                    return p;
                }
            }
        }
        return null;
    }

    static void sendCharList(Client client) throws IOException {
        Message msg = new Message(Cmd.CHAR_LIST);
        msg.writeByte(client.account.chars.size());
        for (Player p : client.account.chars) {
            p.write(msg);
        }
        client.send(msg);
    }
}
