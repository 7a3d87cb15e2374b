package lanrotec.config;

/**
 * The signed-in user, as the host hands it in TrackResponse.getUserProfile.
 */
public interface UserProfile {
    String getFirstName();

    String getLastName();

    String getEmailId();

    String getUserId();

    String getUserCity();

    String getUserCompany();

    String getUserPersona();

    String getUserSegment();

    String getPreferredLanguage();
}
