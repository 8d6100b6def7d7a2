/*
 * Maps a marketplace country name to a region string, a marketplace ID, a service endpoint URL, a
 * vendor central host and a seller central host. Every method is static and keeps no state. The
 * three region arrays group the country names and are shared by getRegion, getEndpoint and
 * getSellerCentralHost, while the other lookups test names one by one. A name that no branch
 * accepts ends in the same error, with code "500" and the country placed in the message.
 */
package JalmeLia;

/**
 * Provides MWS marketplace to endpoint mapping.
 */
public final class MarketplaceEndpoints {

  /**
   * getRegion maps this group to "us-east-1" and getEndpoint maps it to the "-na" selling partner
   * host. Brazil is in this group, so it counts as North American in both methods.
   */
  public static final String[] NORTH_AMERICA_COUNTRIES = new String[]{"CANADA", "UNITED STATES", "MEXICO", "BRAZIL"};
  /**
   * This group also holds the Middle Eastern names, India and China. getRegion maps all of them to
   * "eu-west-1", and getSellerCentralHost sends members that have no branch of their own to the
   * shared europe host.
   */
  public static final String[] EUROPE_COUNTRIES = new String[]{"SPAIN", "UNITED KINGDOM", "FRANCE", "BELGIUM", "NETHERLANDS",
                                                               "GERMANY", "ITALY", "SWEDEN", "POLAND", "EGYPT", "TURKEY",
                                                               "SAUDI ARABIA", "UNITED ARAB EMIRATES", "INDIA", "CHINA"};
  /**
   * getRegion maps this group to "us-west-2", and getEndpoint uses the "-fe" hosts for it.
   */
  public static final String[] FAR_EAST_COUNTRIES = new String[]{"SINGAPORE", "JAPAN", "AUSTRALIA"};

  /**
   * No name appears in two arrays, so the order of the checks does not change the result. For
   * example, "Japan" is found only in FAR_EAST_COUNTRIES and gives "us-west-2".
   */
  public static String getRegion(String country) throws DataAccessException {
    if (StringUtils.contains(NORTH_AMERICA_COUNTRIES, country, true)) {
      return "us-east-1";
    } else if (StringUtils.contains(EUROPE_COUNTRIES, country, true)) {
      return "eu-west-1";
    } else if (StringUtils.contains(FAR_EAST_COUNTRIES, country, true)) {
      return "us-west-2";
    } else {
      throw ErrorFactory.newError("500", "The marketplace, {0}, is not valid.", country);
    }
  }

  /**
   * Names are compared ignoring case. When sandbox is set, the country is never examined and the
   * United States ID is returned, even for an unknown name.
   */
  public static String getMarketplaceId(String country, boolean sandbox) throws DataAccessException {
    if (sandbox) {
      return "ATVPDKIKX0DER";
    } else if (StringUtils.equalsIgnoreCase(country, "Canada")) {
      return "A2EUQ1WTGCTBG2";
    } else if (StringUtils.equalsIgnoreCase(country, "United States")) {
      return "ATVPDKIKX0DER";
    } else if (StringUtils.equalsIgnoreCase(country, "Mexico")) {
      return "A1AM78C64UM0Y8";
    } else if (StringUtils.equalsIgnoreCase(country, "Brazil")) {
      return "A2Q3Y263D00KWC";
    } else if (StringUtils.equalsIgnoreCase(country, "Spain")) {
      return "A1RKKUPIHCS9HS";
    } else if (StringUtils.equalsIgnoreCase(country, "United Kingdom")) {
      return "A1F83G8C2ARO7P";
    } else if (StringUtils.equalsIgnoreCase(country, "France")) {
      return "A13V1IB3VIYZZH";
    } else if (StringUtils.equalsIgnoreCase(country, "Belgium")) {
      return "AMEN7PMS3EDWL";
    } else if (StringUtils.equalsIgnoreCase(country, "Netherlands")) {
      return "A1805IZSGTT6HS";
    } else if (StringUtils.equalsIgnoreCase(country, "Germany")) {
      return "A1PA6795UKMFR9";
    } else if (StringUtils.equalsIgnoreCase(country, "Italy")) {
      return "APJ6JRA9NG5V4";
    } else if (StringUtils.equalsIgnoreCase(country, "Sweden")) {
      return "A2NODRKZP88ZB9";
    } else if (StringUtils.equalsIgnoreCase(country, "Poland")) {
      return "A1C3SOZRARQ6R3";
    } else if (StringUtils.equalsIgnoreCase(country, "Egypt")) {
      return "ARBP9OOSHTCHU";
    } else if (StringUtils.equalsIgnoreCase(country, "Turkey")) {
      return "A33AVAJ2PDY3EV";
    } else if (StringUtils.equalsIgnoreCase(country, "Saudi Arabia")) {
      return "A17E79C6D8DWNP";
    } else if (StringUtils.equalsIgnoreCase(country, "United Arab Emirates")) {
      return "A2VIGQ35RCS4UG";
    } else if (StringUtils.equalsIgnoreCase(country, "India")) {
      return "A21TJRUUN4KGV";
    } else if (StringUtils.equalsIgnoreCase(country, "China")) {
      return "AAHKV2X7AFYLW";
    } else if (StringUtils.equalsIgnoreCase(country, "Singapore")) {
      return "A19VAU5U5O7RUS";
    } else if (StringUtils.equalsIgnoreCase(country, "Australia")) {
      return "A39IBJ37TRP1C6";
    } else if (StringUtils.equalsIgnoreCase(country, "Japan")) {
      return "A1VC38T7YXB528";
    } else {
      throw ErrorFactory.newError("500", "The marketplace, {0}, is not valid.", country);
    }
  }

  /**
   * The scope chooses between two host families. "MarketPlace", in any case, picks per-country or
   * per-region service hosts and ignores sandbox. Any other scope picks the regional selling
   * partner host, using the sandbox variant when sandbox is true.
   */
  public static String getEndpoint(String country, String scope, boolean sandbox) throws DataAccessException {
    if (StringUtils.equalsIgnoreCase(scope, "MarketPlace")) {
      // Seven countries with their own host are tested before the region arrays. This order
      // matters because each of them is also in an array and would otherwise get the shared region
      // host. For example, "Japan" returns the .jp host, while "Singapore" falls through to the
      // Far East host.
      if (StringUtils.equalsIgnoreCase("Canada", country)) {
        return "https://mws.amazonservices.ca";
      } else if (StringUtils.equalsIgnoreCase("Mexico", country)) {
        return "https://mws.amazonservices.com.mx";
      } else if (StringUtils.equalsIgnoreCase("United Arab Emirates", country)) {
        return "https://mws.amazonservices.ae";
      } else if (StringUtils.equalsIgnoreCase("India", country)) {
        return "https://mws.amazonservices.in";
      } else if (StringUtils.equalsIgnoreCase("China", country)) {
        return "https://mws.amazonservices.com.cn";
      } else if (StringUtils.equalsIgnoreCase("Australia", country)) {
        return "https://mws.amazonservices.com.au";
      } else if (StringUtils.equalsIgnoreCase("Japan", country)) {
        return "https://mws.amazonservices.jp";
      } else if (StringUtils.contains(NORTH_AMERICA_COUNTRIES, country, true)) {
        return "https://mws.amazonservices.com";
      } else if (StringUtils.contains(EUROPE_COUNTRIES, country, true)) {
        return "https://mws-eu.amazonservices.com";
      } else if (StringUtils.contains(FAR_EAST_COUNTRIES, country, true)) {
        return "https://mws-fe.amazonservices.com";
      }
    } else {
      // Only the region decides here. For example, "Germany" with sandbox true gives the sandbox
      // EU host, and "India" gets the EU host because it is in EUROPE_COUNTRIES.
      if (StringUtils.contains(NORTH_AMERICA_COUNTRIES, country, true)) {
        return sandbox ? "https://sandbox.sellingpartnerapi-na.amazon.com" : "https://sellingpartnerapi-na.amazon.com";
      } else if (StringUtils.contains(EUROPE_COUNTRIES, country, true)) {
        return sandbox ? "https://sandbox.sellingpartnerapi-eu.amazon.com" : "https://sellingpartnerapi-eu.amazon.com";
      } else if (StringUtils.contains(FAR_EAST_COUNTRIES, country, true)) {
        return sandbox ? "https://sandbox.sellingpartnerapi-fe.amazon.com" : "https://sellingpartnerapi-fe.amazon.com";
      }
    }
    // Reached only when no branch in the chosen scope returned, including a MarketPlace-scope name
    // found in no array.
    throw ErrorFactory.newError("500", "The marketplace, {0}, is not valid.", country);
  }

  /**
   * Tests names one by one without using the region arrays, so only names that have a branch here
   * are accepted and any other name throws.
   */
  public static String getVendorCentralHost(String country) throws DataAccessException {
    if (StringUtils.equalsIgnoreCase(country, "Canada")) {
      return "vendorcentral.amazon.ca";
    } else if (StringUtils.equalsIgnoreCase(country, "United States")) {
      return "vendorcentral.amazon.com";
    } else if (StringUtils.equalsIgnoreCase(country, "Mexico")) {
      return "vendorcentral.amazon.com.mx";
    } else if (StringUtils.equalsIgnoreCase(country, "Brazil")) {
      return "vendorcentral.amazon.com.br";
    } else if (StringUtils.equalsIgnoreCase(country, "Spain")) {
      return "vendorcentral.amazon.es";
    } else if (StringUtils.equalsIgnoreCase(country, "United Kingdom")) {
      return "vendorcentral.amazon.co.uk";
    } else if (StringUtils.equalsIgnoreCase(country, "France")) {
      return "vendorcentral.amazon.fr";
    } else if (StringUtils.equalsIgnoreCase(country, "Belgium")) {
      return "vendorcentral.amazon.com.be";
    } else if (StringUtils.equalsIgnoreCase(country, "Netherlands")) {
      return "vendorcentral.amazon.nl";
    } else if (StringUtils.equalsIgnoreCase(country, "Germany")) {
      return "vendorcentral.amazon.de";
    } else if (StringUtils.equalsIgnoreCase(country, "Italy")) {
      return "vendorcentral.amazon.it";
    } else if (StringUtils.equalsIgnoreCase(country, "Sweden")) {
      return "vendorcentral.amazon.se";
    } else if (StringUtils.equalsIgnoreCase(country, "Poland")) {
      return "vendorcentral.amazon.pl";
    } else if (StringUtils.equalsIgnoreCase(country, "Egypt")) {
      return "vendorcentral.amazon.me";
    } else if (StringUtils.equalsIgnoreCase(country, "Turkey")) {
      return "vendorcentral.amazon.com.tr";
    } else if (StringUtils.equalsIgnoreCase(country, "United Arab Emirates")) {
      return "vendorcentral.amazon.me";
    } else if (StringUtils.equalsIgnoreCase(country, "India")) {
      return "vendorcentral.amazon.in";
    } else if (StringUtils.equalsIgnoreCase(country, "China")) {
      return "vendorcentral.amazon.cn";
    } else if (StringUtils.equalsIgnoreCase(country, "Singapore")) {
      return "vendorcentral.amazon.com.sg";
    } else if (StringUtils.equalsIgnoreCase(country, "Japan")) {
      return "vendorcentral.amazon.co.jp";
    } else if (StringUtils.equalsIgnoreCase(country, "Australia")) {
      return "vendorcentral.amazon.com.au";
    } else {
      throw ErrorFactory.newError("500", "The marketplace, {0}, is not valid.", country);
    }
  }

  /**
   * Individual branches come first, and a name they all miss is then checked against
   * EUROPE_COUNTRIES.
   */
  public static String getSellerCentralHost(String country) throws DataAccessException {
    if (StringUtils.equalsIgnoreCase(country, "Canada")) {
      return "sellercentral.amazon.ca";
    } else if (StringUtils.equalsIgnoreCase(country, "United States")) {
      return "sellercentral.amazon.com";
    } else if (StringUtils.equalsIgnoreCase(country, "Mexico")) {
      return "sellercentral.amazon.com.mx";
    } else if (StringUtils.equalsIgnoreCase(country, "Brazil")) {
      return "sellercentral.amazon.com.br";
    } else if (StringUtils.equalsIgnoreCase(country, "Belgium")) {
      return "sellercentral.amazon.com.be";
    } else if (StringUtils.equalsIgnoreCase(country, "Netherlands")) {
      return "sellercentral.amazon.nl";
    } else if (StringUtils.equalsIgnoreCase(country, "Sweden")) {
      return "sellercentral.amazon.se";
    } else if (StringUtils.equalsIgnoreCase(country, "Poland")) {
      return "sellercentral.amazon.pl";
    } else if (StringUtils.equalsIgnoreCase(country, "Egypt")) {
      return "sellercentral.amazon.eg";
    } else if (StringUtils.equalsIgnoreCase(country, "Turkey")) {
      return "sellercentral.amazon.com.tr";
    } else if (StringUtils.equalsIgnoreCase(country, "Saudi Arabia")) {
      return "sellercentral.amazon.sa";
    } else if (StringUtils.equalsIgnoreCase(country, "United Arab Emirates")) {
      return "sellercentral.amazon.ae";
    } else if (StringUtils.equalsIgnoreCase(country, "India")) {
      return "sellercentral.amazon.in";
    } else if (StringUtils.equalsIgnoreCase(country, "Singapore")) {
      return "sellercentral.amazon.sg";
    } else if (StringUtils.equalsIgnoreCase(country, "Japan")) {
      return "sellercentral.amazon.co.jp";
    } else if (StringUtils.equalsIgnoreCase(country, "Australia")) {
      return "sellercentral.amazon.com.au";
    } else if (StringUtils.contains(EUROPE_COUNTRIES, country, true)) {
      return "sellercentral-europe.amazon.com";
    } else {
      throw ErrorFactory.newError("500", "The marketplace, {0}, is not valid.", country);
    }
  }

}
