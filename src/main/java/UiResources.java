/*
 * Constants for implementing classes: Vietnamese labels for buttons, search, status and detail
 * text, plus two monospace fonts used to draw and measure text.
 */
import javax.microedition.lcdui.Font;

public interface UiResources {

	int[] priorities = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	
	String[] buttonLabels = {"Trở về", "Chi tiết", "Danh sách tập truyện", "Mua", "Tìm",
		"Đọc truyện", "Trang sau", "Trang trước"}; 
	
	String[] searchLabels = {"Từ khóa", "Tất cả", "Thể loại", "Kết quả"};
	String[] statusLabels = {"Kết thúc", "Đang phát hành"};
	String[] detailLabels = {"Tập ", "NXB: ", "TG: ", "Năm XB: ", "Nhân vật", "Tập: ", "Giá: ", " VND", "Tóm tắt"};
	
	Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			Font.SIZE_MEDIUM);
	Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	
}
