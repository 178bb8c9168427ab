/*
 * Turns incoming hotel deep-link URIs into a HotelDLHelper for checkout, hotel details or search
 * results, and builds the outgoing hotel details link. Each deepLink method reads the same
 * tracking, login-fragment, currency, date, occupancy, user token, partner and locale parameters,
 * and reports UTM values through MarketingDLReportingUpdater. When a required parameter is
 * missing, the method clears the helper's valid flag but keeps parsing. Dates go through
 * parseStartAndEndDates, which only looks at the end date once the start date has been accepted,
 * and occupancy goes through parseRooms. Missing parameters become empty strings via firstNonNull,
 * so later checks test isEmpty rather than null.
 */
package com.renrovan.systems.deeplinks;

import static com.garvidor.lmtcore.utils.Objects.firstNonNull;
import static com.garvidor.lmtcore.utils.Objects.stringIsNullOrEmpty;

import android.net.Uri;
import android.text.TextUtils;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.BaseOccupancyModel;
import com.garvidor.lmtcore.model.common.BaseTimeModel;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelOccupancyModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.model.hotel.rest.post.ChildAgePostModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelRoomPostModel;
import com.garvidor.lmtcore.utils.Dates;
import com.renrovan.systems.model.account.AccountManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class HotelDLParser
{
	/**
	 * Mutates tm in place and returns the same object. The to date becomes the from date plus one
	 * day, keeping the from date's time of day. The calendar rolls the month or year over, so the
	 * last day of a month yields the first of the next. tm must already have a from date.
	 */
	public static BaseTimeModel setToDateOneDayAfter(BaseTimeModel tm)
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(tm.getFromDate().getTime());
		cal.add(Calendar.DAY_OF_MONTH, 1);
		tm.setToDate(cal);
		return tm;
	}
	
	public static HotelDLHelper deepLinkHotelCheckout(Uri uri)
	{
		HotelDLHelper hdh = new HotelDLHelper();
		HotelCheckoutModel model = new HotelCheckoutModel();
		
		// Params
		String ga_source = firstNonNull(uri.getQueryParameter("ga_source"), "");
		String ga_medium = firstNonNull(uri.getQueryParameter("ga_medium"), "");
		String ga_campaign = firstNonNull(uri.getQueryParameter("ga_campaign"), "");
		
		hdh.setGASource(ga_source);
		hdh.setGACampaign(ga_campaign);
		hdh.setGAMedium(ga_medium);
		
		// The login fragments are matched anywhere in the lowercased URI string, so case does not
		// matter. When both appear, login wins because it is tested first. With accounts disabled
		// both are ignored.
		if (LMTCore.isAccountEnabled())
		{
			if (uri.toString().toLowerCase().contains("#login"))
			{
				hdh.setShowLogin(true);
				hdh.setLoginViewState("modeLogIn");
			}
			else if (uri.toString().toLowerCase().contains("#sign-up"))
			{
				hdh.setShowLogin(true);
				hdh.setLoginViewState("modeSignUp");
			}
		}	
		
		// Update reporting
		MarketingDLReportingUpdater.updateWith(uri);
		
		// Default handling of params ========================
		
		/* hotelId */
		String hotelId = firstNonNull(uri.getQueryParameter("hotelId"), "");
		
		// A missing hotelId marks the link invalid and parsing continues; a non-numeric one makes
		// Integer.parseInt throw NumberFormatException out of this method.
		if (hotelId.isEmpty())
		{
			hdh.setValid(false);
		}
		else
		{
			model.setHotelId(Integer.parseInt(hotelId));
		}
		
		/* roomTypeId needed for CHECKOUT */
		String roomTypeId = firstNonNull(uri.getQueryParameter("roomTypeId"), "");
		
		if(roomTypeId.isEmpty())
		{
			hdh.setValid(false);
		}
		else
		{
			hdh.setRoomTypeId(roomTypeId);
		}
		
		/* currency */
		model.setCurrency(firstNonNull(uri.getQueryParameter("currency"), AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode()));
		
		
		// There are initial values for checkInDate and checkOutDate.
		/* defaults with BaseTimeModel */
		BaseTimeModel btm = new BaseTimeModel().getDefaults();
		
		// Checkout always starts with the default stay, so the model has dates even when the link
		// gives none.
		model.setCheckInDate(btm.formatUTCDate(btm.getFromDate()));
		model.setCheckOutDate(btm.formatUTCDate(btm.getToDate()));
		
		/* start date and end date */
		String sDate = firstNonNull(uri.getQueryParameter("startDate"), "");
		String eDate = firstNonNull(uri.getQueryParameter("endDate"), "");
		
		BaseTimeModel tm = parseStartAndEndDates(sDate, eDate);
		
		// Link dates replace the defaults only when startDate and endDate are both present and
		// both format to non-null strings; a start date alone is parsed but not used here.
		if(!sDate.isEmpty() && !eDate.isEmpty())
		{
			String checkIn = BaseTimeModel.formatUTCDateFromDeepLink(tm.getFromDate());
			String checkOut = BaseTimeModel.formatUTCDateFromDeepLink(tm.getToDate());
			
			if (checkIn != null && checkOut != null)
			{
				model.setCheckInDate(checkIn);
				model.setCheckOutDate(checkOut);
			}
		}
		
		/* occupancy information : adults and children */
		String adults = firstNonNull(uri.getQueryParameter("adults"), "");
		String children = firstNonNull(uri.getQueryParameter("children"), "");
		
		List<HotelRoomPostModel> postModel = parseRooms(adults, children);
		
		// An empty list, as from a missing adults parameter, leaves the model's own rooms
		// untouched.
		if (!postModel.isEmpty())
	    {
			model.setRooms(postModel);
		}
		
	    // PromoCode
		String promoCode = firstNonNull(uri.getQueryParameter("pc"), "");
		
		if (!promoCode.isEmpty())
		{
			hdh.setPromoCode(promoCode);
		}
		
		hdh.setCheckout(model);
		
		hdh.setUserToken(firstNonNull(uri.getQueryParameter("ut"), ""));
		hdh.setPartnerId(firstNonNull(uri.getQueryParameter("partnerId"), ""));
		
		// Boolean.parseBoolean gives true only for the text true in any case, and false for null
		// or anything else. When it is set, the locale is the URI's first path segment, so a path
		// beginning with /fr gives fr.
		hdh.setForceLocale(firstNonNull(Boolean.parseBoolean(uri.getQueryParameter("udll")), false));
		
		if (hdh.isForceLocale())
		{
			hdh.setLocale(uri.getPathSegments().get(0));
		}
		
		return hdh;
	}
	
	public static HotelDLHelper deepLinkHotelDetails(Uri uri)
	{
		HotelDLHelper hdh = new HotelDLHelper();
		HotelSearchParamsModel model = new HotelSearchParamsModel();
		
		// Params
		String ga_source = firstNonNull(uri.getQueryParameter("ga_source"), "");
		String ga_medium = firstNonNull(uri.getQueryParameter("ga_medium"), "");
		String ga_campaign = firstNonNull(uri.getQueryParameter("ga_campaign"), "");
		
		hdh.setGASource(ga_source);
		hdh.setGACampaign(ga_campaign);
		hdh.setGAMedium(ga_medium);
		
		if (LMTCore.isAccountEnabled())
		{
			if (uri.toString().toLowerCase().contains("#login"))
			{
				hdh.setShowLogin(true);
				hdh.setLoginViewState("modeLogIn");
			}
			else if (uri.toString().toLowerCase().contains("#sign-up"))
			{
				hdh.setShowLogin(true);
				hdh.setLoginViewState("modeSignUp");
			}
		}
		
		// Update reporting
		MarketingDLReportingUpdater.updateWith(uri);
		
		// Default handling of params ========================
		
		/* search params model: location model */
		model.getLocation().setDisplayText(firstNonNull(uri.getQueryParameter("regionName"), ""));
		
		/* currency */
		model.getHotelSearchByRegionPostModel().setCurrency(firstNonNull(uri.getQueryParameter("currency"), AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode()));
		
		/* start date and end date */
		String sDate = firstNonNull(uri.getQueryParameter("startDate"), "");
		String eDate = firstNonNull(uri.getQueryParameter("endDate"), "");
		
		// Unlike checkout, the parsed dates are used even when only startDate is given, since
		// parseStartAndEndDates then ends the stay one day later.
		model.setTime(parseStartAndEndDates(sDate, eDate));
		
		/* adults and children */
		String adults = firstNonNull(uri.getQueryParameter("adults"), "");
		String children = firstNonNull(uri.getQueryParameter("children"), "");
		
		List<HotelRoomPostModel> postModel = parseRooms(adults, children);
		
		// With occupancy in the link, the search uses those rooms. Otherwise a one-room default
		// with the standard adult count is added to the local list, and the model's occupancy
		// stays as constructed.
		if(!postModel.isEmpty())
		{
			model.setOccupancy(new HotelOccupancyModel().fromPostModel(postModel));
		}
		else
		{
			HotelRoomPostModel hrpm = new HotelRoomPostModel();
			hrpm.setAdultNum(BaseOccupancyModel.DEFAULT_ADULTS);
			
			postModel.add(hrpm);
		}
		
		HotelModel hotel = new HotelModel();
		
		/* id and tid */
		String id = firstNonNull(uri.getQueryParameter("hotelId"), "");
		String tid = firstNonNull(uri.getQueryParameter("tHotelId"), "");
		
		// Either hotelId or tHotelId is enough for a valid link, and both are kept when both are
		// given.
		if(id.isEmpty() && tid.isEmpty())
		{
			hdh.setValid(false);
		}
		
		if (!id.isEmpty())
		{
			hotel.setId(id);
		}
		
		if (!tid.isEmpty())
		{
			hdh.setTHotelId(tid);
		}
		
		// Track ID
		String trackId = firstNonNull(uri.getQueryParameter("trkid"), "");
		
		if (!trackId.isEmpty())
		{
			hdh.setTrackId(trackId);
		}
		
		hdh.setParams(model);
		hdh.setHotel(hotel);
		
		hdh.setUserToken(firstNonNull(uri.getQueryParameter("ut"), ""));
		hdh.setPartnerId(firstNonNull(uri.getQueryParameter("partnerId"), ""));
		
		hdh.setForceLocale(firstNonNull(Boolean.parseBoolean(uri.getQueryParameter("udll")), false));
		
		if (hdh.isForceLocale())
		{
			hdh.setLocale(uri.getPathSegments().get(0));
		}
		
		return hdh;
	}
	
	public static HotelDLHelper deepLinkHotelSearchResults(Uri uri)
	{
		HotelDLHelper hdh = new HotelDLHelper();
		HotelSearchParamsModel model = new HotelSearchParamsModel();
		
		// Params
		String ga_source = firstNonNull(uri.getQueryParameter("ga_source"), "");
		String ga_medium = firstNonNull(uri.getQueryParameter("ga_medium"), "");
		String ga_campaign = firstNonNull(uri.getQueryParameter("ga_campaign"), "");
		
		hdh.setGASource(ga_source);
		hdh.setGACampaign(ga_campaign);
		hdh.setGAMedium(ga_medium);
		
		if (LMTCore.isAccountEnabled())
		{
			if (uri.toString().toLowerCase().contains("#login"))
			{
				hdh.setShowLogin(true);
				hdh.setLoginViewState("modeLogIn");
			}
			else if (uri.toString().toLowerCase().contains("#sign-up"))
			{
				hdh.setShowLogin(true);
				hdh.setLoginViewState("modeSignUp");
			}
		}
		
		// Update reporting
		MarketingDLReportingUpdater.updateWith(uri);
		
		// Default handling of params ========================
		
		/* search params model: location model*/
		String region = firstNonNull(uri.getQueryParameter("region"), "");
		
		// The region must be a non-empty run of digits, so a name or a negative number marks the
		// link invalid while the rest is still parsed.
		if (!region.isEmpty() && TextUtils.isDigitsOnly(region))
		{
			model.getLocation().setRegionId(region);
		}
		else
		{
			hdh.setValid(false);
		}
		
		// regionName feeds both the display text and the region name, defaulting to empty.
		model.getLocation().setDisplayText(firstNonNull(uri.getQueryParameter("regionName"), ""));
		model.getLocation().setRegionName(firstNonNull(uri.getQueryParameter("regionName"), ""));
		
		/* hotel search model: currency */
		model.getHotelSearchByRegionPostModel().setCurrency(firstNonNull(uri.getQueryParameter("currency"), AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode()));
		
		/* start date and end date */
		String sDate = firstNonNull(uri.getQueryParameter("startDate"), "");
		String eDate = firstNonNull(uri.getQueryParameter("endDate"), "");
		
		model.setTime(parseStartAndEndDates(sDate, eDate));
		
		/* adults and children */
		String adults = firstNonNull(uri.getQueryParameter("adults"), "");
		String children = firstNonNull(uri.getQueryParameter("children"), "");
		
		List<HotelRoomPostModel> postModel = parseRooms(adults, children);
		
		if(!postModel.isEmpty())
		{
			model.setOccupancy(new HotelOccupancyModel().fromPostModel(postModel));
		}
		else
		{
			HotelRoomPostModel hrpm = new HotelRoomPostModel();
			hrpm.setAdultNum(BaseOccupancyModel.DEFAULT_ADULTS);
			
			postModel.add(hrpm);
		}
		
		hdh.setParams(model);
		
		// Filters
		
		/* Stars */
		String stars = firstNonNull(uri.getQueryParameter("stars"), "");
		
		// Stars are a comma list of levels 1 to 5, turned into a five-slot array where slot n-1
		// holds n and the others stay 0: 3,5 gives [0,0,3,0,5] and 4 gives [0,0,0,4,0].
		// Out-of-range values are skipped. Any non-numeric entry throws inside the try, so no
		// rating is set at all.
		if(stars != null && !stars.isEmpty())
		{
			try
			{
				// Any value longer than one character takes the split path, so 10 becomes the
				// single entry 10, which is out of range and gives an all-zero array.
				if(stars.length() > 1)
				{
					String[] stringStars = stars.split(",");
					int starsRating[] = new int[5];
					
					for (int i = 0; i < stringStars.length; i++)
					{
						if (Integer.parseInt(stringStars[i]) > 0 && Integer.parseInt(stringStars[i]) <= 5)
						{
							starsRating[Integer.parseInt(stringStars[i]) - 1] = Integer.parseInt(stringStars[i]);
						}
					}
					
					hdh.setStarsRating(starsRating);
				}
				else
				{
					int starsRating[] = new int[5];
					
					if (Integer.parseInt(stars) > 0 && Integer.parseInt(stars) <= 5)
					{
						starsRating[Integer.parseInt(stars) - 1] = Integer.parseInt(stars);
					}
					
					hdh.setStarsRating(starsRating);
				}
			}
			catch (Exception e)
			{
			}
		}
	    
	    // Reviews
		String reviews = firstNonNull(uri.getQueryParameter("reviews"), "");
		
		// Reviews use the same scheme as stars, so 2,4 gives [0,2,0,4,0], and a non-numeric entry
		// leaves the reviews rating unset.
		if(reviews != null && !reviews.isEmpty())
		{
			try
			{
				if(reviews.length() > 1)
				{
					String[] stringReviews = reviews.split(",");
					int reviewsRating[] = new int[5];
					
					for (int i = 0; i < stringReviews.length; i++)
					{
						if (Integer.parseInt(stringReviews[i]) > 0 && Integer.parseInt(stringReviews[i]) <= 5)
						{
							reviewsRating[Integer.parseInt(stringReviews[i]) - 1] = Integer.parseInt(stringReviews[i]);
						}
					}
					
					hdh.setReviewsRating(reviewsRating);
				}
				else
				{
					int reviewsRating[] = new int[5];
					
					if (Integer.parseInt(reviews) > 0 && Integer.parseInt(reviews) <= 5)
					{
						reviewsRating[Integer.parseInt(reviews) - 1] = Integer.parseInt(reviews);
					}
					
					hdh.setReviewsRating(reviewsRating);
				}
			}
			catch (Exception e)
			{
			}
		}
	    
	    hdh.setUserToken(firstNonNull(uri.getQueryParameter("ut"), ""));
	    hdh.setPartnerId(firstNonNull(uri.getQueryParameter("partnerId"), ""));
	    
	    hdh.setForceLocale(firstNonNull(Boolean.parseBoolean(uri.getQueryParameter("udll")), false));
		
		if(hdh.isForceLocale())
		{
			hdh.setLocale(uri.getPathSegments().get(0));
		}
		
		return hdh;
	}
	
	public static String generateHotelDetailsDeepLink(String hotelDealsUrlFormat, String url, HotelSearchParamsModel model, String resultsForDealText)
	{
		String sDate;
        String eDate;

        // Adults and Children
        String adults = "";
        String children = "";

        // Adults become one count per room, comma separated, so rooms with 2 and 1 adults give
        // 2,1.
        for (int i = 0; i < model.getOccupancy().getRooms().size(); i++)
        {
            if (i > 0)
            {
                adults += ",";
            }

            adults += model.getOccupancy().getRooms().get(i).getAdults();
        }

        // Children are written as room_age pairs with 1-based room numbers, one pair per child.
        // Room 1 with ages 5 and 8 and room 2 with age 3 gives 1_5,1_8,2_3. The comma before a
        // room is added only once something has been written, so rooms without children leave no
        // empty entries.
        if (model.getOccupancy().getChildrenTotal() > 0)
        {
            for (int i = 0; i < model.getOccupancy().getRooms().size(); i++)
            {
                if (model.getOccupancy().getRooms().get(i).getChildren() > 0)
                {
                    if (i > 0 && children.length() > 0)
                    {
                        children += ",";
                    }

                    for (int ii = 0; ii < model.getOccupancy().getRooms().get(i).getChildrenAges().length; ii++)
                    {
                        children += (i + 1) + "_" + model.getOccupancy().getRooms().get(i).getChildrenAges()[ii];

                        if (ii < model.getOccupancy().getRooms().get(i).getChildrenAges().length - 1)
                        {
                            children += ",";
                        }
                    }
                }
            }
        }

        // Dates
        sDate = Dates.getFormattedDeepLinkDate(model.getTime().getFromDate());
        eDate = Dates.getFormattedDeepLinkDate(model.getTime().getToDate());

		// The format string receives seven arguments in this order: website, url, start date, end
		// date, adults, children and the results text.
		String subUrl = String.format(hotelDealsUrlFormat, LMTCore.getWebsite(), url, sDate, eDate, adults, children, resultsForDealText);
		
		return subUrl;
	}
	
	// Dates are either "yyyy-MM-dd" or "today-plus-<n>"; invalid or past dates fall back to defaults.
	public static BaseTimeModel parseStartAndEndDates(String sDate, String eDate)
	{
		// Today and each parsed date both pass through Dates.flattenDownCalendar before the before
		// and after tests, so both sides are normalised the same way.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		BaseTimeModel tm = new BaseTimeModel().getDefaults();
		Calendar cal_now = Calendar.getInstance();
		Dates.flattenDownCalendar(cal_now);
		GregorianCalendar gc;

		if (stringIsNullOrEmpty(sDate))
		{
			return tm;
		}
		else if (sDate.startsWith("today-plus"))
		{
			// today-plus-3 splits on hyphens into today, plus and 3, so index 2 is the day offset
			// handed to DeepLinkFactory.
			gc = DeepLinkFactory.getCalendarFromTodayPlusSplit(sDate.split("-")[2]);
			Dates.flattenDownCalendar(gc);
			
			// A start in the past abandons the link's dates and returns the defaults, ignoring
			// eDate entirely.
			if (gc.before(cal_now))
			{
				return tm;
			}
			else
			{
				tm.setFromDate(gc);
			}
		}
		else
		{
			try
			{
				gc = new GregorianCalendar();
				gc.setTime(df.parse(sDate));
				Dates.flattenDownCalendar(gc);
				
				if (gc.before(cal_now))
				{
					return tm;
				}
				else
				{
					tm.setFromDate(gc);
				}
			}
			catch (Exception e)
			{
				// A start that does not parse as yyyy-MM-dd returns getDefaults() from the model,
				// again skipping the end date.
				return tm.getDefaults();
			}
		}
		
		// Without an end date the stay is one night. The start is cloned so that adding a day does
		// not move the from date.
		if (stringIsNullOrEmpty(eDate))
		{
			if (tm.getFromDate() != null)
			{
				gc = (GregorianCalendar)tm.getFromDate().clone();
				gc.add(Calendar.DAY_OF_MONTH, 1);
				tm.setToDate(gc);
				return tm;
			}
			else
			{
				return tm.getDefaults();
			}
		}
		else if (eDate.startsWith("today-plus"))
		{
			// For example, startDate today-plus-2 with endDate today-plus-1 fails the check below
			// and gives a stay ending today-plus-3.
			gc = DeepLinkFactory.getCalendarFromTodayPlusSplit(eDate.split("-")[2]);
			Dates.flattenDownCalendar(gc);
			
			// An end date in the past or on or before the start falls back to start plus one day.
			if (gc.before(cal_now) || !gc.after(tm.getFromDate()))
			{
				return setToDateOneDayAfter(tm);
			}
			else
			{
				tm.setToDate(gc);
			}
		}
		else
		{
			try
			{
				gc = new GregorianCalendar();
				gc.setTime(df.parse(eDate));
				Dates.flattenDownCalendar(gc);
				
				if (gc.before(cal_now) || !gc.after(tm.getFromDate()))
				{
					return setToDateOneDayAfter(tm);
				}
				else
				{
					tm.setToDate(gc);
				}
			}
			catch (Exception e)
			{
				// An unparseable end date also falls back to start plus one day, keeping the
				// accepted start.
				return setToDateOneDayAfter(tm);
			}
		}

		return tm;
	}
	
	public static List<HotelRoomPostModel> parseRooms(String adults, String children)
	{
		List<HotelRoomPostModel> rooms = new ArrayList<HotelRoomPostModel>();

		// No adults parameter means no rooms, and children are then ignored; the deepLink methods
		// treat the empty list as no occupancy given.
		if(adults.isEmpty())
		{
			return rooms;
		}
		
		String[] roomArray = adults.split(",");
		
		if(roomArray.length == 0)
		{
			return new ArrayList<HotelRoomPostModel>();
		}
		
		// One room per comma entry, so 2,1 gives two rooms with 2 and 1 adults. A non-numeric
		// entry throws NumberFormatException from Integer.valueOf.
		for(int i = 0; i < roomArray.length; i++)
		{
			HotelRoomPostModel model = new HotelRoomPostModel();
			model.setAdultNum(Integer.valueOf(roomArray[i]));
			
			rooms.add(model);
		}
		
		// Children attach only to rooms created from adults; a map key beyond the room count is
		// never looked up.
		Map<Integer, List<String>> childrenMap = DeepLinkFactory.getChildrenMap(children);
		
		if(!childrenMap.isEmpty())
		{
			// Children map keys are 1-based room numbers
			for(int i = 0, n = 1; i < rooms.size(); i++,n++)
			{
				if(childrenMap.containsKey(n))
				{
					// The child count is the number of ages listed for that room, and each age
					// becomes one ChildAgePostModel appended to the room's list.
					rooms.get(i).setChildNum(childrenMap.get(n).size());
					for(String s: childrenMap.get(n))
					{
						ChildAgePostModel childAgeModel = new ChildAgePostModel();
						childAgeModel.setAge(Integer.valueOf(s));
						rooms.get(i).getChildAges().add(childAgeModel);
					}
				}
			}
		}
		
		return rooms;
	}
}
