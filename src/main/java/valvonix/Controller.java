/*
 * Routes each incoming server message by its command byte to the reader for it. Screens, GameSrc,
 * ItemHandler and the shooting client each read their own part of the message. Every message is
 * closed afterwards, whether or not it was read successfully.
 */
package valvonix;

/**
 * Hands each message from the server to the part that reads it: one switch on the command, run
 * on the render thread by Session.update(). A message that fails to read is logged and dropped.
 */
public class Controller {
    private static Controller instance;

    public static Controller gI() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    /**
     * All cases are constants, and PvpShootingOpcodes.CMD must differ from every Cmd value here,
     * since Java rejects duplicate case labels.
     */
    public void dispatch(Message msg) {
        try {
            switch (msg.command) {
                case Cmd.MESSAGE: {
                    String text = msg.readUTF();
                    boolean refused = msg.readBoolean();
                    // Refusals are shown with the value -65536 and other messages with -1, passed
                    // as showMessage's second argument.
                    DataCenter.gI().currentScreen.showMessage(text, refused ? -65536 : -1);
                    break;
                }
                case Cmd.CHAR_LIST: {
                    // Every list builds a new select screen that replaces the current one, so no
                    // state from an earlier list carries over.
                    SelectCharScreen screen = new SelectCharScreen();
                    screen.read(msg);
                    screen.switchToMe();
                    break;
                }
                case Cmd.ENTER_GAME: {
                    // The id comes first because Char.read starts after it. The two shorts that
                    // follow are read left to right, x and then y.
                    Char me = new Char(msg.readInt());
                    me.read(msg);
                    GameSrc.gI().enterGame(me, msg.readShort(), msg.readShort());
                    break;
                }
                case Cmd.NPC_LIST:
                    GameSrc.gI().readNpcs(msg);
                    break;
                case Cmd.MOB_LIST:
                    GameSrc.gI().readMobs(msg);
                    break;
                case Cmd.DAMAGE:
                    GameSrc.gI().readDamage(msg);
                    break;
                case Cmd.OPEN_FUNC:
                    ItemHandler.openFunc(msg.readShort());
                    break;
                case Cmd.FUNC_DATA:
                    ItemHandler.readFuncData(msg);
                    break;
                case Cmd.BAG:
                    ItemHandler.readBag(msg);
                    break;
                case Cmd.REFINE_OPTIONS:
                    ItemHandler.readRefineOptions(msg);
                    break;
                case Cmd.REFINE:
                    ItemHandler.readRefine(msg);
                    break;
                case Cmd.FUSION:
                    ItemHandler.readFusion(msg);
                    break;
                case PvpShootingOpcodes.CMD:
                    PvpShootingClient.gI().handle(msg);
                    break;
                default:
                    System.out.println("Controller: no handler for command " + msg.command);
            }
        } catch (Exception e) {
            // A failed read is logged, and any changes the handler made before the failure stay in
            // place.
            Utils.println(e);
        } finally {
            // Runs for handled, unhandled and failed messages alike, so every message is closed
            // exactly once here.
            msg.close();
        }
    }
}
