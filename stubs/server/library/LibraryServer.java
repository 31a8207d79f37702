/*
 * Stand-in for the library's circulation server, which can't be had: a small HTTP server on this
 * machine (JDK HttpServer, Gson), seeded from stubs/server/library.json. It does the real work of
 * each endpoint that network/Protocol.java names (passwords, paging, due dates, reservations,
 * favourites, comments, settings, loan exchange) and answers with the JSON shapes of the beans in
 * bean/. It also serves cover images, the trial-reading page and the pages that news and messages
 * link to.
 *
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=library.LibraryServer
 *      -Dexec.classpathScope=test [-Dexec.arguments=PORT]
 */
package library;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class LibraryServer {

    static final File DATA_FILE = new File("stubs/server/library.json");
    static final int LOAN_DAYS = 30;

    static class Reader {
        String RID, RLoginName, RPassword, CardNo, CardNo1, RName, ReaderTypeName, BGLibCode, QMount,
                FeeDeposit, FeeCardChk, YFType, RSex, CardState, CardStateName, channelid, userid;
        int MaxBorrow;
        Map<String, Integer> settings;
    }

    static class Book {
        String BID, ISBN, Title, Author, Publisher, PublishDate, Price, CallNo, Volumeno, Keywords, Arrival,
                Catalog, AuthorIntroduction;
        boolean New;
        int CanRead;
    }

    static class Copy {
        String Barcode, BID, HoldPlaceName;
        boolean Shared;
    }

    static class Loan {
        String RID, Barcode, BorrowDate, ReturnDate;
        boolean Returned, Renewed;
    }

    static class Reservation {
        String RID, BID, Date;
    }

    static class Favorite {
        String favorite_id, cardno, isbn, bookname, createtime;
    }

    static class Comment {
        String comment_id, username, cardno, nickname, isbn, content, createtime;
    }

    static class Message {
        String message_id, kind, cardno, title, createtime, text;
    }

    static class News {
        String id, func_name, text;
    }

    static class Data {
        List<Reader> readers;
        List<Book> books;
        List<Copy> copies;
        List<Loan> loans;
        List<Reservation> reservations;
        List<Favorite> favorites;
        List<Comment> comments;
        List<Message> messages;
        List<News> news;
        List<String> hotwords;
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String base;
    private Data data;

    public LibraryServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        reset();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Reloads the seed data, dropping every change made since. */
    public synchronized void reset() throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(DATA_FILE.toPath()), StandardCharsets.UTF_8), Data.class);
    }

    /** Whether the reader's device was registered for push messages (userpushinfo). */
    public synchronized boolean pushRegistered(String cardNo) {
        return readerByCard(cardNo).channelid != null;
    }

    /** A reader's notice setting as the server keeps it. */
    public synchronized int setting(String cardNo, String key) {
        return readerByCard(cardNo).settings.get(key);
    }

    /** The settings that point Protocol's addresses at this server. */
    public Map<String, String> settings() {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("tl.base_url", base);
        settings.put("tl.pic_url", base + "index.php?client=tltsg&isbn=%s/cover");
        settings.put("tl.probation_url", base + "reader.php?client=tltsg&isbn=%s");
        return settings;
    }

    public static void main(String[] args) throws IOException {
        LibraryServer server = new LibraryServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        server.settings().forEach((k, v) -> System.out.println("-D" + k + "=" + v));
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Map<String, String> params = query;
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String json = form(body).get("JsonString");
                params = json == null ? new HashMap<>()
                        : gson.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
            }
            if (path.equals("index.php")) {
                String isbn = query.getOrDefault("isbn", "").replace("/cover", "");
                send(exchange, 200, "image/png", cover(isbn));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = route(path, params, query);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private Object route(String path, Map<String, String> p, Map<String, String> query) {
        switch (path) {
            case "WCDataNetReaderLogin": return login(p);
            case "WCDataModPassword": return modPassword(p);
            case "WCDataGetNetReaderBorrows": return readerBorrows(p);
            case "WCDataSelectPageBookInfo": return selectPageBook(p);
            case "WCDataNewBook": return newBooks(p);
            case "WCDataCheckReaderAC": return body("OutPutData", checkReader(p));
            case "WCDataCheckBookAC": return checkBook(p);
            case "WCDataBookCirculExchange": return exchange(p);
            case "WCDataNetTwoBorrowOneBookOpac": return renew(p);
            case "WCDataEachBookInfo": return eachBookInfo(p);
            case "WCDataPreBorrowBook": return preBorrow(p);
            case "user_favorite_list": return favoriteList(p);
            case "favorite_state": return favoriteState(p);
            case "favorite": return favorite(p);
            case "news_func_list": return newsList();
            case "getBookCatalog": return catalog(p);
            case "canread": return canRead(p);
            case "commentlist": return commentList(p);
            case "docomment": return doComment(p);
            case "get_settings": return getSettings(p);
            case "update_settings": return updateSettings(p);
            case "userpushinfo": return pushInfo(p);
            case "public_message": return messages(p, m -> m.kind.equals("public"));
            case "system_message": return messages(p, m -> m.kind.equals("system") && m.cardno.equals(p.get("cardno")));
            case "hotkeyword": return map("hotwords", data.hotwords);
            case "reader.php": return trialPage(query.get("isbn"));
            default:
                if (path.startsWith("page/")) {
                    return newsPage(path.substring(5));
                }
                if (path.startsWith("message/")) {
                    return messagePage(path.substring(8));
                }
                return null;
        }
    }

    // ---- helpers ----

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> body(Object... keyValues) {
        return map("Body", map(keyValues));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static int intParam(Map<String, String> p, String key, int defaultValue) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    static String html(String title, String content) {
        return "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + content + "</body></html>";
    }

    private <T> T first(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    private Reader readerByRid(String rid) {
        return first(data.readers, r -> r.RID.equals(rid));
    }

    private Reader readerByCard(String cardNo) {
        return first(data.readers, r -> r.CardNo.equals(cardNo));
    }

    private Book book(String bid) {
        return first(data.books, b -> b.BID.equals(bid));
    }

    private Book bookByIsbn(String isbn) {
        return first(data.books, b -> b.ISBN.equals(isbn));
    }

    private Copy copy(String barcode) {
        return first(data.copies, c -> c.Barcode.equals(barcode));
    }

    private Loan currentLoan(String barcode) {
        return first(data.loans, l -> !l.Returned && l.Barcode.equals(barcode));
    }

    private List<Loan> currentLoans(String rid) {
        return data.loans.stream().filter(l -> !l.Returned && l.RID.equals(rid)).collect(Collectors.toList());
    }

    private static boolean owes(Reader reader) {
        return Double.parseDouble(reader.QMount) > 0;
    }

    // ---- readers ----

    private Object login(Map<String, String> p) {
        String name = p.getOrDefault("RLoginName", "");
        Reader r = first(data.readers, x -> x.RLoginName.equals(name) || x.CardNo.equals(name));
        if (r == null) {
            return body("Error", map("ReaderLoginError", "读者不存在，请检查读者卡号"));
        }
        if (!r.RPassword.equals(p.get("RPassword"))) {
            return body("Error", map("ReaderLoginError", "密码错误，请重新输入"));
        }
        int current = currentLoans(r.RID).size();
        long total = data.loans.stream().filter(l -> l.RID.equals(r.RID)).count();
        long reserved = data.reservations.stream().filter(x -> x.RID.equals(r.RID)).count();
        Map<String, Object> info = map("RID", r.RID, "CardNo", r.CardNo, "CardNo1", r.CardNo1, "RName", r.RName,
                "RLName", r.RLoginName, "RSex", r.RSex, "ReaderTypeName", r.ReaderTypeName, "BGLibCode", r.BGLibCode,
                "CardState", r.CardState, "CardStateName", r.CardStateName, "QMount", r.QMount,
                "FeeDeposit", r.FeeDeposit, "FeeCardChk", r.FeeCardChk, "YFType", r.YFType,
                "Borrows", String.valueOf(current), "BorrowCurrentCount", String.valueOf(current),
                "BorrowCount", String.valueOf(total), "PreBorrow", String.valueOf(reserved), "PreBook", String.valueOf(reserved),
                "BorrowRSum", String.valueOf(Math.max(0, r.MaxBorrow - current)), "RPassword", r.RPassword);
        return body("OutPutData", map("ReaderInfo", info));
    }

    private Object modPassword(Map<String, String> p) {
        Reader r = first(data.readers, x -> x.RLoginName.equals(p.get("RLoginName")));
        String password = p.getOrDefault("RPassword", "");
        String error = r == null ? "读者不存在"
                : !r.RName.equals(p.get("RName")) ? "读者姓名与读者卡不符"
                : password.length() < 6 ? "新密码不能少于6位" : null;
        if (error != null) {
            return body("Error", map("DBError", "", "InPutDataErr", error));
        }
        r.RPassword = password;
        return body("OutPutData", map("RID", r.RID, "ModPassWordSucess", "密码修改成功"));
    }

    /** Whether the reader may join the sharing platform: the OutPutData of WCDataCheckReaderAC. */
    private Map<String, Object> checkReader(Map<String, String> p) {
        Reader r = readerByRid(p.get("RID"));
        if (r == null || !r.RPassword.equals(p.get("PassWord"))) {
            return map("Error", "读者验证失败，请重新登录");
        }
        if (owes(r)) {
            return map("ACError", "您有欠款" + r.QMount + "元未缴清，暂不能参加共享平台");
        }
        return map("ACSuccess", "您可以参加共享平台");
    }

    private Object checkBook(Map<String, String> p) {
        Map<String, Object> readerCheck = checkReader(p);
        if (!readerCheck.containsKey("ACSuccess")) {
            return body("OutPutData", readerCheck);
        }
        Copy c = copy(p.get("Barcode"));
        Loan loan = c == null ? null : currentLoan(c.Barcode);
        if (c == null) {
            return body("OutPutData", map("ACNoBookData", "没有条码为" + p.get("Barcode") + "的图书"));
        }
        if (loan == null || !loan.RID.equals(p.get("RID"))) {
            return body("OutPutData", map("ACError", "《" + book(c.BID).Title + "》不是您的在借图书"));
        }
        if (c.Shared) {
            return body("OutPutData", map("ACError", "《" + book(c.BID).Title + "》已在共享平台中"));
        }
        c.Shared = true;
        return body("OutPutData", map("ACSuccess", "《" + book(c.BID).Title + "》已加入共享平台"));
    }

    private Object getSettings(Map<String, String> p) {
        Reader r = readerByCard(p.get("cardno"));
        return r == null ? map("status", 0, "msg", "读者不存在") : map("status", 1, "data", r.settings);
    }

    private Object updateSettings(Map<String, String> p) {
        Reader r = readerByCard(p.get("cardno"));
        if (r == null) {
            return map("status", 0, "msg", "读者不存在");
        }
        for (String key : new String[]{"borrow", "rreturn", "shouldreturn", "news", "preborrow"}) {
            r.settings.put(key, intParam(p, key, 0) == 1 ? 1 : 0);
        }
        return map("status", 1, "msg", "设置成功");
    }

    private Object pushInfo(Map<String, String> p) {
        Reader r = readerByCard(p.get("cardno"));
        if (r == null) {
            return map("status", 0, "msg", "读者不存在");
        }
        r.channelid = p.getOrDefault("channelid", "");
        r.userid = p.getOrDefault("userid", "");
        return map("status", 1, "msg", "ok");
    }

    // ---- loans ----

    private Map<String, Object> borrowRow(Book b, String barcode, String borrowDate, String returnDate,
                                          String borrowType, boolean renewed) {
        return map("Barcode", barcode, "BID", b.BID, "ISBN", b.ISBN, "Title", b.Title, "Author", b.Author,
                "Publisher", b.Publisher, "PublishDate", b.PublishDate, "Price", b.Price, "CallNo", b.CallNo,
                "Volumeno", b.Volumeno, "BorrowDate", borrowDate, "ReturnDate", returnDate,
                "BorrowType", borrowType, "IsTwoBorrow", renewed ? "1" : "0", "BLibCode", "TL01");
    }

    private Object readerBorrows(Map<String, String> p) {
        String rid = p.get("RID");
        if (readerByRid(rid) == null) {
            return body("OutPutData", map());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        if ("3".equals(p.get("BorrowType"))) {
            for (Reservation x : data.reservations) {
                if (x.RID.equals(rid)) {
                    rows.add(borrowRow(book(x.BID), "", x.Date, "", "3", false));
                }
            }
        } else {
            boolean current = "1".equals(p.get("Current"));
            for (Loan l : data.loans) {
                if (l.RID.equals(rid) && l.Returned != current) {
                    rows.add(borrowRow(book(copy(l.Barcode).BID), l.Barcode, l.BorrowDate, l.ReturnDate, "1", l.Renewed));
                }
            }
        }
        return body("OutPutData", map("ReaderBorrows", map("BookNum", String.valueOf(rows.size()), "BorrowOneBook", rows)));
    }

    private Object renew(Map<String, String> p) {
        Reader r = readerByCard(p.get("cardno"));
        Loan loan = currentLoan(p.get("Barcode"));
        String reason;
        if (r == null || loan == null || !loan.RID.equals(r.RID)) {
            reason = "没有找到您对该书的借阅记录";
        } else if (loan.Renewed) {
            reason = "该书已续借过一次，不能再续借";
        } else if (LocalDate.parse(loan.ReturnDate).isBefore(LocalDate.now())) {
            reason = "该书已超期，请先归还";
        } else if (data.reservations.stream().anyMatch(x -> x.BID.equals(copy(loan.Barcode).BID) && !x.RID.equals(r.RID))) {
            reason = "该书已被其他读者预约，不能续借";
        } else {
            loan.ReturnDate = LocalDate.parse(loan.ReturnDate).plusDays(LOAN_DAYS).toString();
            loan.Renewed = true;
            return body("OutPutData", map(), "NoBorrowReason", "");
        }
        return body("NoBorrowReason", reason);
    }

    private Object preBorrow(Map<String, String> p) {
        Reader r = readerByRid(p.get("RID"));
        Book b = book(p.get("BID"));
        String error = r == null ? "读者不存在"
                : b == null ? "没有该图书"
                : data.reservations.stream().anyMatch(x -> x.RID.equals(r.RID) && x.BID.equals(b.BID)) ? "您已预约过该书"
                : currentLoans(r.RID).stream().anyMatch(l -> copy(l.Barcode).BID.equals(b.BID)) ? "您正在借阅该书，不能预约"
                : data.copies.stream().anyMatch(c -> c.BID.equals(b.BID) && currentLoan(c.Barcode) == null)
                        ? "该书有在架副本，请直接到馆借阅" : null;
        if (error != null) {
            return body("OutPutData", map("PreBorrowError", error, "PreBorrowSucess", ""));
        }
        Reservation x = new Reservation();
        x.RID = r.RID;
        x.BID = b.BID;
        x.Date = today();
        data.reservations.add(x);
        return body("OutPutData", map("PreBorrowError", "", "PreBorrowSucess", "预约成功，图书到馆后请及时借阅"));
    }

    private Object exchange(Map<String, String> p) {
        Reader a = readerByCard(p.get("CardNoA"));
        Reader b = readerByCard(p.get("CardNoB"));
        String codeA = p.getOrDefault("BarCodeA", "");
        String codeB = p.getOrDefault("BarCodeB", "");
        Loan loanA = currentLoan(codeA);
        Loan loanB = currentLoan(codeB);
        String error = a == null || b == null ? "读者证号不存在"
                : a == b ? "不能与自己交换图书"
                : owes(a) || owes(b) ? "有欠款的读者不能交换图书"
                : codeA.isEmpty() && codeB.isEmpty() ? "请至少选择一本要交换的图书"
                : !codeA.isEmpty() && (loanA == null || !loanA.RID.equals(a.RID)) ? "条码" + codeA + "不是读者" + a.CardNo + "的在借图书"
                : !codeB.isEmpty() && (loanB == null || !loanB.RID.equals(b.RID)) ? "条码" + codeB + "不是读者" + b.CardNo + "的在借图书"
                : null;
        if (error != null) {
            return body("OutPutData", map("Error", error));
        }
        if (loanA != null) {
            handOver(loanA, b);
        }
        if (loanB != null) {
            handOver(loanB, a);
        }
        return body("OutPutData", map("SucessExchange", "交换成功"));
    }

    /** The giver's loan ends and the taker borrows the copy for a full loan period from today. */
    private void handOver(Loan loan, Reader taker) {
        loan.Returned = true;
        loan.ReturnDate = today();
        Loan moved = new Loan();
        moved.RID = taker.RID;
        moved.Barcode = loan.Barcode;
        moved.BorrowDate = today();
        moved.ReturnDate = LocalDate.now().plusDays(LOAN_DAYS).toString();
        data.loans.add(moved);
    }

    // ---- catalogue ----

    private Map<String, Object> oneBook(Book b) {
        return map("BID", b.BID, "F010a", b.ISBN, "F010d", b.Price, "F200a", b.Title, "F200f", b.Author,
                "F210c", b.Publisher, "F210d", b.PublishDate, "F215a", b.Volumeno, "CallNo", b.CallNo, "BookType", "图书");
    }

    /** One page of books; OneBookInfo is left out when the page holds none. */
    private Object bookPage(List<Book> found, Map<String, String> p) {
        found = found.subList(0, Math.min(found.size(), intParam(p, "TopNum", 100)));
        int size = Math.max(1, intParam(p, "PageNum", 10));
        int page = Math.max(1, intParam(p, "CurrentPage", 1));
        List<Map<String, Object>> rows = found.stream().skip((long) (page - 1) * size).limit(size)
                .map(this::oneBook).collect(Collectors.toList());
        Map<String, Object> info = map("BookNum", String.valueOf(found.size()), "CurrentBookNum", String.valueOf(page));
        if (!rows.isEmpty()) {
            info.put("OneBookInfo", rows);
        }
        return body("OutPutData", map("SelectPageBookInfo", info));
    }

    private Object selectPageBook(Map<String, String> p) {
        String item = p.getOrDefault("SeekItem", "").trim();
        String order = p.getOrDefault("SeekOrder", "");
        Predicate<Book> match;
        if (order.equals("ISBN")) {
            match = b -> b.ISBN.equals(item.replace("-", ""));
        } else if (order.equals("作者")) {
            match = b -> b.Author.contains(item);
        } else if (order.equals("关键词")) {
            match = b -> (b.Title + " " + b.Author + " " + b.Keywords).contains(item);
        } else {
            match = b -> b.Title.contains(item);
        }
        return bookPage(item.isEmpty() ? new ArrayList<>()
                : data.books.stream().filter(match).collect(Collectors.toList()), p);
    }

    private Object newBooks(Map<String, String> p) {
        return bookPage(data.books.stream().filter(b -> b.New)
                .sorted(Comparator.comparing((Book b) -> b.Arrival).reversed()).collect(Collectors.toList()), p);
    }

    private Object eachBookInfo(Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Copy c : data.copies) {
            if (c.BID.equals(p.get("BID"))) {
                Loan loan = currentLoan(c.Barcode);
                rows.add(map("BID", c.BID, "Barcode", c.Barcode, "HoldPlaceName", c.HoldPlaceName,
                        "HoldStat", loan == null ? "2" : "3", "HoldStatName", loan == null ? "在架" : "借出，应还" + loan.ReturnDate,
                        "BookType", "图书", "VolumeNo", "1"));
            }
        }
        return body("OutPutData", map("EachBookInfo", map("BookNum", rows.size(), "OneBook", rows)));
    }

    private Object catalog(Map<String, String> p) {
        Book b = bookByIsbn(p.get("isbn"));
        return map("result", map("catalog", b == null ? "" : b.Catalog,
                "authorIntroduction", b == null ? "" : b.AuthorIntroduction));
    }

    private Object canRead(Map<String, String> p) {
        Book b = bookByIsbn(p.get("isbn"));
        return map("status", 1, "canread", b == null ? 0 : b.CanRead);
    }

    private Object trialPage(String isbn) {
        Book b = bookByIsbn(isbn);
        return b == null || b.CanRead != 1 ? null
                : html("试读：" + b.Title, "<p>" + b.Author + "</p>" + b.Catalog + "<p>" + b.AuthorIntroduction + "</p>");
    }

    private byte[] cover(String isbn) throws IOException {
        BufferedImage image = new BufferedImage(100, 130, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Color.HSBtoRGB((isbn.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- favourites and comments ----

    private Object favoriteList(Map<String, String> p) {
        String cursor = p.getOrDefault("favorite_id", "");
        List<Favorite> page = data.favorites.stream()
                .filter(f -> f.cardno.equals(p.get("cardno")))
                .filter(f -> cursor.isEmpty() || Integer.parseInt(f.favorite_id) < Integer.parseInt(cursor))
                .sorted(Comparator.comparing((Favorite f) -> Integer.parseInt(f.favorite_id)).reversed())
                .limit(Math.max(1, intParam(p, "PageNum", 12))).collect(Collectors.toList());
        return map("status", 1, "data", page);
    }

    private Object favoriteState(Map<String, String> p) {
        boolean kept = data.favorites.stream().anyMatch(f -> f.cardno.equals(p.get("cardno")) && f.isbn.equals(p.get("isbn")));
        return map("status", 1, "favoritestatus", kept ? 1 : 0);
    }

    private Object favorite(Map<String, String> p) {
        String cardNo = p.get("cardno");
        data.favorites.removeIf(f -> f.cardno.equals(cardNo) && f.isbn.equals(p.get("isbn")));
        if (!"1".equals(p.get("operate"))) {
            return map("status", 1, "msg", "取消成功");
        }
        Favorite f = new Favorite();
        f.favorite_id = String.valueOf(data.favorites.stream().mapToInt(x -> Integer.parseInt(x.favorite_id)).max().orElse(0) + 1);
        f.cardno = cardNo;
        f.isbn = p.get("isbn");
        f.bookname = p.get("bookname");
        f.createtime = now();
        data.favorites.add(f);
        return map("status", 1, "msg", "收藏成功");
    }

    private Object commentList(Map<String, String> p) {
        List<Comment> list = data.comments.stream().filter(c -> c.isbn.equals(p.get("isbn")))
                .sorted(Comparator.comparing((Comment c) -> Integer.parseInt(c.comment_id)).reversed())
                .collect(Collectors.toList());
        return map("status", 1, "data", list);
    }

    private Object doComment(Map<String, String> p) {
        String content = p.getOrDefault("content", "");
        if (content.length() < 5 || content.length() > 200) {
            return map("status", 0, "msg", "评论内容应为5到200字");
        }
        if (bookByIsbn(p.get("isbn")) == null) {
            return map("status", 0, "msg", "没有该图书");
        }
        Comment c = new Comment();
        c.comment_id = String.valueOf(data.comments.size() + 1);
        c.username = p.get("username");
        c.nickname = p.get("nickname");
        c.cardno = p.get("cardno");
        c.isbn = p.get("isbn");
        c.content = content;
        c.createtime = now();
        data.comments.add(c);
        return map("status", 1, "msg", "评论成功");
    }

    // ---- news and messages ----

    private Object newsList() {
        List<Map<String, Object>> list = data.news.stream()
                .map(n -> map("func_name", n.func_name, "func_url", base + "page/" + n.id)).collect(Collectors.toList());
        return map("status", 1, "data", list);
    }

    private Object newsPage(String id) {
        News n = first(data.news, x -> x.id.equals(id));
        return n == null ? null : html(n.func_name, "<p>" + n.text + "</p>");
    }

    /** Pages of 30, newest first; message_id is the cursor: only older messages come after it. */
    private Object messages(Map<String, String> p, Predicate<Message> kind) {
        String cursor = p.getOrDefault("message_id", "");
        List<Map<String, Object>> page = data.messages.stream().filter(kind)
                .filter(m -> cursor.isEmpty() || Integer.parseInt(m.message_id) < Integer.parseInt(cursor))
                .sorted(Comparator.comparing((Message m) -> Integer.parseInt(m.message_id)).reversed())
                .limit(30)
                .map(m -> map("message_id", m.message_id, "title", m.title, "cardno", m.cardno,
                        "createtime", m.createtime, "detail_url", base + "message/" + m.message_id))
                .collect(Collectors.toList());
        return map("status", 1, "data", page);
    }

    private Object messagePage(String id) {
        Message m = first(data.messages, x -> x.message_id.equals(id));
        return m == null ? null : html(m.title, "<p>" + m.createtime + "</p><p>" + m.text + "</p>");
    }
}
