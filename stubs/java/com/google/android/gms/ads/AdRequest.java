/*
 * Stands in for Google Mobile Ads' AdRequest and its Builder (com.google.android.gms.ads): it keeps the targeting the
 * app sets (keywords, birthday, gender) so that tests can read it. Constant values are the SDK's.
 */
package com.google.android.gms.ads;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private final Set<String> keywords;
    private final Date birthday;
    private final int gender;

    private AdRequest(Builder builder) {
        this.keywords = builder.keywords;
        this.birthday = builder.birthday;
        this.gender = builder.gender;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public Date getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public static final class Builder {
        final Set<String> keywords = new LinkedHashSet<String>();
        Date birthday;
        int gender = GENDER_UNKNOWN;

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
