/*
 * Extends FlightTripModel with a Score used for best-value sorting, a lazily built identifier
 * string, and Android Parcelable support. writeToParcel and the Parcel constructor must keep the
 * same field order: id, price, currency, segments, fare rules, score. fromModelList wraps plain
 * models by passing their segment list and fare rules to the setters. cloneEntity instead builds a
 * fresh segment list from each segment's cloneEntity.
 */
package com.renrovan.systems.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvidor.lmtcore.model.flight.FareRulesModel;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.List;

public class FlightTrip extends FlightTripModel implements Parcelable {

	//--------------------------------------------------------------------------------------------
	//-- Class Members
	//--------------------------------------------------------------------------------------------
	public Score score = new Score();
	/**
	 * Built on the first getUniqueIdentifier call and reused after that. It is not written to the
	 * parcel or copied by cloneEntity, so unparcelled and cloned trips rebuild it.
	 */
	public String cachedUniqueIdentifier;

	/**
	 * Holds two float parts whose sum drives best-value ordering. writeToParcel and the Parcel
	 * constructor both handle priceScore first, then durationScore.
	 */
	public static class Score implements Parcelable {
		public float priceScore;
		public float durationScore;

		public float getDurationScore() {
			return durationScore;
		}

		public float getPriceScore() {
			return priceScore;
		}

		/**
		 * For example, a priceScore of 1.5 and a durationScore of 0.5 give 2.0; ScoreComparator
		 * sorts on this value ascending.
		 */
		public float getTotalScore() {
			return priceScore + durationScore;
		}

		public void setDurationScore(float durationScore) {
			this.durationScore = durationScore;
		}

		public void setPriceScore(float priceScore) {
			this.priceScore = priceScore;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeFloat(this.priceScore);
			dest.writeFloat(this.durationScore);
		}

		public static final Parcelable.Creator<Score> CREATOR = new Parcelable.Creator<Score>() {
			@Override
			public Score createFromParcel(Parcel source) {
				return new Score(source);
			}

			@Override
			public Score[] newArray(int size) {
				return new Score[size];
			}
		};

		public Score() {
		}

		public Score(Parcel in) {
			super();
			this.priceScore = in.readFloat();
			this.durationScore = in.readFloat();
		}
	}
	//--------------------------------------------------------------------------------------------

	//--------------------------------------------------------------------------------------------
	//-- Class Methods
	//--------------------------------------------------------------------------------------------
	@Override
	public int describeContents() {
		return 0;
	}

	public Score getScore() {
		return score;
	}

	/**
	 * Concatenates each segment's toString, then the total price and the currency code, so trips
	 * with identical segments but different prices get different identifiers. Once cached, later
	 * changes to segments or price do not refresh it.
	 */
	public String getUniqueIdentifier() {
		if (Objects.stringIsNullOrEmpty(cachedUniqueIdentifier)) {
			StringBuilder sb = new StringBuilder();

			for (FlightSegmentModel segment : getFlightSegments()) {
				sb.append(segment.toString());
			}

			sb.append(getTotalPrice());
			sb.append(getCurrencyCode());

			cachedUniqueIdentifier = sb.toString();
		}

		return cachedUniqueIdentifier;
	}

	public void setScore(Score score) {
		this.score = score;
	}

	/**
	 * The field order must mirror the Parcel constructor below; cachedUniqueIdentifier is not
	 * written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mId);
		dest.writeFloat(this.mTotalPrice);
		dest.writeString(this.mCurrencyCode);
		dest.writeTypedList(this.mFlightSegments);
		dest.writeParcelable(this.mFareRulesData, flags);
		dest.writeParcelable(this.score, flags);
	}

	public static final Parcelable.Creator<FlightTrip> CREATOR = new Parcelable.Creator<FlightTrip>() {
		public FlightTrip createFromParcel(Parcel source) {
			return new FlightTrip(source);
		}

		public FlightTrip[] newArray(int size) {
			return new FlightTrip[size];
		}
	};

	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them, building the segments
	 * through FlightSegmentModel.CREATOR.
	 */
	public FlightTrip(Parcel in) {
		super();
		this.mId = in.readString();
		this.mTotalPrice = in.readFloat();
		this.mCurrencyCode = in.readString();
		this.mFlightSegments = in.createTypedArrayList(FlightSegmentModel.CREATOR);
		this.mFareRulesData = in.readParcelable(FareRulesModel.class.getClassLoader());
		this.score = in.readParcelable(Score.class.getClassLoader());
	}

	public FlightTrip() {
		super();
	}

	/**
	 * Creates one FlightTrip per model, each with a fresh zeroed Score. Scores must be filled in
	 * afterwards through setUpScoreForEachFlightTrip.
	 */
	public static List<FlightTrip> fromModelList(List<FlightTripModel> items) {
		List<FlightTrip> newItems = new ArrayList<>();
		FlightTrip clone;
		for (FlightTripModel model : items) {
			clone = new FlightTrip();
			clone.setId(model.getId());
			clone.setFareRulesData(model.getFareRulesData());
			clone.setFlightSegments(model.getFlightSegments());
			clone.setCurrencyCode(model.getCurrencyCode());
			clone.setTotalPrice(model.getTotalPrice());
			newItems.add(clone);
		}
		return newItems;
	}
	
	/**
	 * The clone gets its own segment list of per-segment clones, while the fare rules object is
	 * shared. A null score stays null; otherwise both parts are copied into the clone's own new
	 * Score.
	 */
	@Override
	public FlightTrip cloneEntity() {
		FlightTrip clone = new FlightTrip();
		clone.setId(getId());
		clone.setTotalPrice(getTotalPrice());
		clone.setCurrencyCode(getCurrencyCode());
		List<FlightSegmentModel> newSegments = new ArrayList<>();
		for(FlightSegmentModel model : getFlightSegments()) {
			newSegments.add(model.cloneEntity());
		}
		clone.setFlightSegments(newSegments);
		clone.setFareRulesData(getFareRulesData());
		if (getScore() != null) {
			clone.getScore().setPriceScore(getScore().getPriceScore());
			clone.getScore().setDurationScore(getScore().getDurationScore());
		} else {
			clone.setScore(null);
		}
		return clone;
	}
	//--------------------------------------------------------------------------------------------
}
