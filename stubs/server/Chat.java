// Chat streams of the backend stand-in (server-sent events on /chat/api/): no language model is
// here, so the text streamed back is composed from the request's own fields.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Chat {
    private static final int CHUNK = 16;

    @SuppressWarnings("unchecked")
    private static Map<String, Object> sub(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof Map ? (Map<String, Object>) value : new java.util.LinkedHashMap<>();
    }

    /**
     * v9.1 (14038 magic chat, 14078 long text) events are {"code","msg","data":text}; v4 events
     * (1012, 1019, 1020, 1038) are {"code":200,"message","data":{"outputContent"}}.
     */
    static void stream(BackendServer server, HttpExchange exchange, String c, String v, Map<String, Object> envelope)
            throws IOException {
        boolean v4 = "4".equals(v);
        Map<String, Object> base = sub(envelope, "base");
        Map<String, Object> param = sub(envelope, "param");
        Map<String, Object> user = server.commands.userById(Commands.str(base.get("userid")));
        List<Object> events = new ArrayList<>();
        String text = null;
        if (user == null) {
            events.add(error(v4, 200300, "您尚未登录，请先登录!"));
        } else if ("14038".equals(c)) {
            Map<String, Object> conditions = sub(param, "conditionsmap");
            String all = conditions.values() + " " + Commands.str(param.get("content"));
            String word = server.commands.sensitiveWord(all);
            if (word != null) {
                events.add(sensitive(v4, word));
            } else if (conditions.containsKey("name")) {
                text = assetPrompt(conditions);
            } else if (!server.commands.useTrial(user)) {
                events.add(error(v4, 200303, "写作试用次数用尽"));
            } else {
                text = script(conditions);
            }
        } else if ("14078".equals(c) || v4) {
            String content = Commands.str(param.get("content"));
            String word = server.commands.sensitiveWord(content);
            if (content.isEmpty()) {
                events.add(error(v4, 400, "缺少参数 content"));
            } else if (word != null) {
                events.add(sensitive(v4, word));
            } else {
                text = "关于「" + content + "」：\n" + String.join("\n", sentences(content));
            }
        } else {
            events.add(error(v4, 404, "未知命令 " + c));
        }
        if (text != null) {
            for (int i = 0; i < text.length(); i += CHUNK) {
                String chunk = text.substring(i, Math.min(text.length(), i + CHUNK));
                events.add(v4 ? Commands.map("code", 200, "message", "", "data", Commands.map("outputContent", chunk))
                        : Commands.map("code", "0", "msg", "success", "data", chunk));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (Object event : events) {
                out.write(("data: " + BackendServer.GSON.toJson(event) + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static Object error(boolean v4, int code, String msg) {
        return v4 ? Commands.map("code", code, "message", msg) : Commands.map("code", String.valueOf(code), "msg", msg);
    }

    private static Object sensitive(boolean v4, String word) {
        Map<String, Object> data = Commands.map("illegalTexts", List.of(word), "result", "内容包含敏感词：" + word,
                "outputContent", "");
        return v4 ? Commands.map("code", 417, "message", "内容包含敏感词", "data", data)
                : Commands.map("code", "417", "msg", "内容包含敏感词", "data", data);
    }

    private static List<String> sentences(String text) {
        List<String> out = new ArrayList<>();
        for (String s : text.split("[。！？!?\\n]+")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** An image prompt for one comic asset (type, name and draft prompt), as the asset set-up asks for. */
    private static String assetPrompt(Map<String, Object> conditions) {
        String draft = Commands.str(conditions.get("prompt"));
        String subject = Commands.str(conditions.get("type")) + "「" + Commands.str(conditions.get("name")) + "」";
        return (draft.isEmpty() ? subject : draft + "，" + subject) + "，细节清晰，光影柔和";
    }

    /**
     * A script in the form the project extraction reads: title, style, a scene heading every
     * three plot sentences, narration and a line of dialogue per sentence, cut at the word count.
     */
    private static String script(Map<String, Object> conditions) {
        String theme = Commands.str(conditions.get("theme"));
        String plot = Commands.str(conditions.get("plot"));
        String style = Commands.str(conditions.get("style"));
        int words = (int) Commands.num(conditions.get("word"), 0);
        StringBuilder sb = new StringBuilder();
        sb.append("《").append(theme.isEmpty() ? "未命名" : theme).append("》\n");
        if (!style.isEmpty()) {
            sb.append("风格：").append(style).append("\n");
        }
        List<String> lines = sentences(plot);
        if (lines.isEmpty()) {
            lines.add(theme);
        }
        for (int i = 0; i < lines.size(); i++) {
            if (i % 3 == 0) {
                sb.append("【场景：第").append(i / 3 + 1).append("幕】\n");
            }
            sb.append("旁白：").append(lines.get(i)).append("。\n");
            sb.append(i % 2 == 0 ? "主角" : "配角").append("：").append(lines.get(i)).append("！\n");
        }
        String text = sb.toString();
        return words > 0 && text.length() > words ? text.substring(0, words) : text;
    }
}
