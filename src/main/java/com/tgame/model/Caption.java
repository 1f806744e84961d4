/*
 * Holds the client's fixed Vietnamese interface texts as public static fields, grouped by screen.
 * The fields are not final, so any class can reassign them at run time. Other classes read them
 * directly: Char.buildInfoText, for example, joins charNames[idClass] with levelPrefix and the
 * level. Arrays are indexed by slot or tab number, so their order is part of their meaning.
 */
package com.tgame.model;

/**
 * UI texts. In templates, '#' is where Utils.replaceAll puts the value.
 */
public class Caption {
	// Login and character select
	public static String register = "Đăng ký";
	public static String confirmLabel = "Xác nhận";
	public static String backLabel = "Quay lại";
	public static String nameHint = "Nhập tên";
	public static String leaveLabel = "Rời khỏi";
	public static String exitLabel = "Thoát";
	public static String slotsFull = "Đã đủ số nhân vật";
	/**
	 * Ends with a space because Char.buildInfoText appends the level number right after it, so
	 * level 12 becomes this prefix followed by 12.
	 */
	public static String levelPrefix = "Cấp ";
	public static String newCharLabel = "Tạo nhân vật";
	public static String hintLabel = "Chạm vào nhân vật để chọn";
	/**
	 * Slots 0-4 are the five classes, slots 5-8 the women of the first four.
	 */
	public static String[] charNames = { "Kiếm sĩ", "Cung thủ", "Pháp sư", "Y sư", "Quyền sư", "Nữ kiếm sĩ",
			"Nữ cung thủ", "Nữ pháp sư", "Nữ y sư" };
	/**
	 * Refers to the same array as charNames, not a copy: changing an element through either name
	 * changes both.
	 */
	public static String[] charNamesAlt = charNames;
	/**
	 * Has five entries, one per class slot 0-4, while charNames has nine, so indexing with a slot
	 * from 5-8 runs past the end of this array.
	 */
	public static String[] charInfo = {
			"Đánh gần bằng kiếm. Sát thương cao, máu trung bình.",
			"Bắn cung từ xa. Tốc độ đánh nhanh, máu thấp.",
			"Dùng phép từ xa. Sát thương lan, phòng thủ thấp.",
			"Hồi máu cho đồng đội. Sát thương thấp, bền bỉ.",
			"Đánh gần bằng tay không. Máu và phòng thủ cao." };
	/**
	 * Shares its array with charInfo in the same way charNamesAlt shares charNames.
	 */
	public static String[] charInfoAlt = charInfo;

	// Settings
	public static String[] titles = { "Thông báo", "Xác nhận", "Thông tin", "Cài đặt" };
	public static String[] settingTabs = { "Cài đặt", "Màn hình" };
	public static String music = "Nhạc nền";
	public static String sound = "Âm thanh";
	public static String vibrate = "Rung";
	public static String graphicsOption = "Đồ họa đẹp";
	public static String fpsOption = "Ưu tiên FPS";
	public static String smoothOption = "Mượt mà";
	/**
	 * Each size is display text in width x height form, and nothing in this class parses it.
	 */
	public static String[] screenSizes = { "400x240", "800x480", "960x640", "1024x600", "1200x720" };

	// Shop
	public static String shopTitle = "Cửa hàng";
	public static String[] shopTabNames = { "Vũ khí", "Trang bị", "Vật phẩm", "Giảm giá", "Đặc biệt" };
	public static String shopEmptyText = "Không có vật phẩm";
	public static String categoryPrefix = "Loại ";
	/**
	 * Like the other prefixes here, these end in a separator and space so a value can be
	 * concatenated straight after them.
	 */
	public static String minPriceLabel = "Thấp nhất: ";
	public static String maxPriceLabel = "Cao nhất: ";
	public static String priceLabel = "Giá:";
	/**
	 * 0 old price, 1 sale, 2 how many are left (template), 3 sold out.
	 */
	public static String[] saleLabels = { "Giá gốc: ", "Giảm giá", "Còn lại: #", "Hết hàng" };
	public static String levelNeedLabel = "Cấp yêu cầu: ";
	public static String lockedLabel = "Đã khóa";
	public static String buyLabel = "Mua";
	public static String goldLabel = "Vàng: ";

	// Refine and fusion
	public static String frameTitle = "Lò rèn";
	public static String[] featureNames = { "Cửa hàng", "Tinh luyện", "Dịch chuyển", "Khảm ngọc", "Nâng cấp", "Tách",
			"Ghép đá", "Hợp nhất" };
	public static String itemLabel = "Vật phẩm";
	/**
	 * featureNames[1] and tinhLuyenAction hold the same text as this field, and featureNames[2]
	 * matches dichChuyen. They are separate fields, so reassigning one leaves the others as they
	 * were.
	 */
	public static String tinhLuyen = "Tinh luyện";
	public static String dichChuyen = "Dịch chuyển";
	public static String tinhLuyenAction = "Tinh luyện";
	public static String continueLabel = "Tiếp tục";
	public static String addStoneLabel = "Thêm đá";
	public static String stoneSlotLabel = "Đá";
	public static String[] defaultOptions = { "Chưa có trang bị" };
	public static String tinhLuyenHint = "Đặt vào trang bị và đá tinh luyện";
	public static String tinhLuyenDone = "Trang bị đã được tinh luyện";
	public static String tinhLuyenConfirm = "Bạn có đồng ý tinh luyện không?";
	public static String tinhLuyenRule1 = "- Chọn một thuộc tính để tinh luyện";
	public static String tinhLuyenRule2 = "- Mỗi lần cần một viên đá tinh luyện";
	public static String tinhLuyenRule3 = "- Thuộc tính mới được chọn ngẫu nhiên";
	public static String fuseLabel = "Hợp nhất";
	public static String fusionHint = "Đặt trang bị chính và nguyên liệu";
	public static String fusionDone = "Hợp nhất thành công";
	public static String fusionLevelText = "Cấp hợp nhất: #";
	public static String fusionNote1 = "Nguyên liệu sẽ mất";
	public static String fusionNote2 = "sau khi hợp nhất";
	public static String fusionNeedBase = "Cần đặt trang bị chính trước";
	public static String fusionConfirm = "Bạn có đồng ý hợp nhất không?";
	public static String resultLabel = "Kết quả";

	// Floating texts
	public static String skillLabel = "Kỹ năng ";
	public static String floatStatusText = "Trượt";
	public static String floatNoticeText = "Miễn nhiễm";
	public static String floatBonusPrefix = "Kinh nghiệm +";
	/**
	 * These prefixes end in a space so the appended value stays apart from the text.
	 */
	public static String centerPrefix = "Nhận được: ";
	public static String centerAltPrefix = "Mất: ";
	public static String centerHighlightPrefix = "Chúc mừng! ";
	public static String centerHighlightAltPrefix = "Thành công: ";
	public static String centerInfoPrefix = "Thông báo: ";

	// Screens
	public static String yesLabel = "Đồng ý";
	public static String noLabel = "Hủy";
	/**
	 * Connection status texts, separate from the yes and no button labels above.
	 */
	public static String waitingLabel = "Đang chờ máy chủ...";
	public static String noAnswer = "Máy chủ không trả lời";
	public static String noConnection = "Không kết nối được máy chủ";
	public static String connectionLost = "Mất kết nối với máy chủ";
}
