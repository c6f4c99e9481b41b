package me.belratro.auth;

import java.net.URI;

import me.belratro.exception.ValidationRequiredException;
import me.belratro.model.ValidationForm;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Reads VK's security check page: its form, and the begin and end of the phone number it shows.
 */
class ValidationFactory {

    /**
     * url is the page's own address; a relative action resolves against it.
     */
    static ValidationRequiredException create(String body, String url) {
        ValidationForm form = AuthBase.parseLoginForm(body);
        // The form's action may be relative to the page
        form.setAction(URI.create(url).resolve(form.getAction()).toString());
        Document page = Jsoup.parse(body);
        // Each part is empty text when the page lacks its field.
        return new ValidationRequiredException(form, page.select(".field_prefix").text(), page.select(".field_postfix").text());
    }
}
