/*
 * Supplies the mod's interface text in English or Russian from strings written into the code, with
 * no resource files. byId restores a language from its id, next toggles between the two constants,
 * and text maps a fixed key to the phrase for the current constant, so callers pass the same keys
 * whatever language is active.
 */
package com.fentania.shulkersentinel;

public enum UiLanguage {
    EN("en"),
    RU("ru");

    /**
     * Lowercase code that byId compares against.
     */
    public final String id;

    UiLanguage(String id) {
        this.id = id;
    }

    /**
     * Only the exact string "ru" selects Russian; anything else, including "RU", an empty string
     * or null, yields EN, so a bad value never throws.
     */
    public static UiLanguage byId(String id) {
        return RU.id.equals(id) ? RU : EN;
    }

    /**
     * A plain two-way toggle: EN goes to RU and every other value goes to EN, so a third constant
     * added to the enum could never be reached from here.
     */
    public UiLanguage next() {
        return this == EN ? RU : EN;
    }

    /**
     * Looks a phrase up by key and picks the Russian or English side with a ternary on this
     * constant.
     */
    public String text(String key) {
        // A switch on a String throws NullPointerException for a null key, so callers must pass a
        // non-null key.
        return switch (key) {
            case "tracking" -> this == RU ? "Отслеживается" : "Tracking";
            case "title" -> this == RU ? "Страж шалкеров" : "Shulker Sentinel";
            case "all" -> this == RU ? "Все" : "All";
            case "settings" -> this == RU ? "Настройки" : "Settings";
            case "language" -> this == RU ? "Язык" : "Language";
            case "color" -> this == RU ? "Цвет" : "Color";
            case "hud" -> this == RU ? "Указатель" : "Waypoint";
            case "change_color" -> this == RU ? "Выбрать цвет" : "Choose color";
            case "change_language" -> this == RU ? "Переключить язык" : "Switch language";
            case "change_line" -> this == RU ? "Вкл/выкл указатель" : "Toggle waypoint";
            case "settings_color" -> this == RU ? "Вид шалкера" : "Shulker view";
            case "settings_color_hint" -> this == RU ? "Какой шалкер искать" : "Which shulker to track";
            case "settings_line_info" -> this == RU ? "Указатель" : "Waypoint";
            case "settings_line_hint" -> this == RU ? "Показывает, куда идти" : "Shows where to go";
            case "settings_language" -> this == RU ? "Язык" : "Language";
            case "settings_language_hint" -> this == RU ? "Меняет язык мода" : "Changes mod language";
            case "line_on" -> this == RU ? "Указатель: ВКЛ" : "Waypoint: ON";
            case "line_off" -> this == RU ? "Указатель: ВЫКЛ" : "Waypoint: OFF";
            case "line_unavailable" -> this == RU ? "Указатель: нет точки" : "Waypoint: no target";
            case "on" -> this == RU ? "ВКЛ" : "ON";
            case "off" -> this == RU ? "ВЫКЛ" : "OFF";
            // These short words describe what happened to a shulker; they are lowercase, which
            // suits placing them inside a longer line.
            case "picked" -> this == RU ? "подобран" : "picked up";
            case "dropped" -> this == RU ? "выброшен" : "dropped";
            case "placed" -> this == RU ? "поставлен" : "placed";
            case "container" -> this == RU ? "контейнер" : "container";
            case "lost" -> this == RU ? "потеря" : "lost";
            case "inventory" -> this == RU ? "инвентарь" : "inventory";
            case "inventory_loss" -> this == RU ? "потеря из инвентаря" : "inventory loss";
            case "tracked_color" -> this == RU ? "Цвет отслеживаемого шалкера" : "Tracked shulker color";
            case "shulker_box" -> this == RU ? "шалкеровый ящик" : "shulker box";
            case "last_action" -> this == RU ? "Последнее действие с шалкером" : "Last shulker action";
            case "overworld" -> this == RU ? "Верхний мир" : "Overworld";
            case "nether" -> this == RU ? "Незер" : "Nether";
            case "end" -> this == RU ? "Энд" : "End";
            case "empty" -> this == RU ? "Точек с шалкером пока нет" : "No shulker locations yet";
            // The Russian and English hints word the same idea differently; both describe when a
            // location is recorded.
            case "empty_hint" -> this == RU ? "Мод запомнит место, когда ты его поставишь, выбросишь или найдешь в сундуке"
                    : "A location appears after you place, drop, or find one in a chest";
            case "blocks" -> this == RU ? "блоков" : "blocks";
            // Only suffixes: the number of seconds, minutes or hours is not in these strings and
            // has to be put in front of them.
            case "seconds_ago" -> this == RU ? "с назад" : "s ago";
            case "minutes_ago" -> this == RU ? "м назад" : "m ago";
            case "hours_ago" -> this == RU ? "ч назад" : "h ago";
            // These sixteen keys are exactly the TrackedShulkerColor ids, so text(color.id)
            // localizes any color, e.g. text("light_gray") gives "Light Gray" in EN.
            case "white" -> this == RU ? "Белый" : "White";
            case "orange" -> this == RU ? "Оранжевый" : "Orange";
            case "magenta" -> this == RU ? "Пурпурный" : "Magenta";
            case "light_blue" -> this == RU ? "Голубой" : "Light Blue";
            case "yellow" -> this == RU ? "Желтый" : "Yellow";
            case "lime" -> this == RU ? "Лаймовый" : "Lime";
            case "pink" -> this == RU ? "Розовый" : "Pink";
            case "gray" -> this == RU ? "Серый" : "Gray";
            case "light_gray" -> this == RU ? "Светло-серый" : "Light Gray";
            case "cyan" -> this == RU ? "Бирюзовый" : "Cyan";
            case "purple" -> this == RU ? "Фиолетовый" : "Purple";
            case "blue" -> this == RU ? "Синий" : "Blue";
            case "brown" -> this == RU ? "Коричневый" : "Brown";
            case "green" -> this == RU ? "Зеленый" : "Green";
            case "red" -> this == RU ? "Красный" : "Red";
            case "black" -> this == RU ? "Черный" : "Black";
            // An unknown key comes back unchanged instead of null, so a missing entry shows its
            // raw key on screen.
            default -> key;
        };
    }
}
