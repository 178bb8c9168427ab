package com.garvidor.lmtcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.common.BookingModel;
import com.garvidor.lmtcore.model.common.CancelReservationModel;
import com.garvidor.lmtcore.model.common.CancellationFeeModel;
import com.garvidor.lmtcore.model.common.CheckoutTravelerModel;
import com.garvidor.lmtcore.model.common.MPICcTokenModel;
import com.garvidor.lmtcore.model.common.MPISessionModel;
import com.garvidor.lmtcore.model.common.MPISessionResultModel;
import com.garvidor.lmtcore.model.common.SearchReservationModel;
import com.garvidor.lmtcore.model.common.rest.ReservationHeadersPostModel;
import com.garvidor.lmtcore.model.common.rest.ReservationHeadersRestModel;
import com.garvidor.lmtcore.model.flight.FlightCheckoutModel;
import com.garvidor.lmtcore.model.flight.FlightPassengerInfoModel;
import com.garvidor.lmtcore.model.flight.FlightPassengersModel;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.garvidor.lmtcore.model.flight.FlightTripModel;
import com.garvidor.lmtcore.model.flight.rest.post.FlightSearchPostModel;
import com.garvidor.lmtcore.model.flight.rest.post.FlightSegmentPostModel;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.routine.common.CancelReservationRoutine;
import com.garvidor.lmtcore.routine.common.GetCancellationFeeRoutine;
import com.garvidor.lmtcore.routine.common.MPICcTokenRoutine;
import com.garvidor.lmtcore.routine.common.MPISessionRoutine;
import com.garvidor.lmtcore.routine.flight.FlightBookRoutine;
import com.garvidor.lmtcore.routine.flight.FlightSearchRoutine;
import com.garvidor.lmtcore.stream.ReservationHeadersStream;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import org.junit.Test;

import java.util.List;

import backend.Backend;

public class TravelJobsTest extends BackendTestBase {

    @Test
    public void flightSearchFindsTheRouteOnTheDate() {
        List<FlightTripModel> trips = searchTrips();
        assertEquals(2, trips.size());
        for (FlightTripModel trip : trips) {
            FlightSegmentModel segment = trip.getFlightSegments().get(0);
            assertEquals("JFK", segment.getDepartureAirportCode());
            assertEquals("CDG", segment.getArrivalAirportCode());
            assertTrue(segment.getFlightLegs().get(0).getDepartureTime().startsWith(day(30)));
        }
    }

    @Test
    public void flightBookingNeedsAnAcceptedCard() throws Exception {
        BookingModel booking = bookFlight("ada@example.com");
        assertEquals("Confirmed", booking.getFlightReservation().getStatus());
        assertEquals(booking.getRgInfo().getTotalPrice(), booking.getFlightReservation().getTotalPrice(), 0.01);
    }

    @Test
    public void myReservationsListTheAccountsBookings() throws Exception {
        AccountDetailsModel account = signUp("secret12");
        BookingModel booking = bookFlight(account.getEmail());
        ReservationHeadersPostModel post = new ReservationHeadersPostModel();
        post.setToDate(day(0));
        Bus bus = new Bus(ThreadEnforcer.ANY);
        Events events = new Events();
        bus.register(events);
        new ReservationHeadersStream().withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()), post)
                .andEventBus(bus).run();
        ReservationHeadersRestModel headers = (ReservationHeadersRestModel) events.await("GET_RESERVATION_HEADERS").getResult();
        assertEquals(1, headers.getReservationHeaders().size());
        assertEquals(booking.getFlightReservation().getResId(),
                String.valueOf(headers.getReservationHeaders().get(0).getFlights().get(0).getReservationId()));
    }

    @Test
    public void cancelReservationChangesItsStatus() throws Exception {
        BookingModel booking = bookFlight("ada@example.com");
        SearchReservationModel reservation = new SearchReservationModel();
        reservation.setReservationId(booking.getFlightReservation().getResId());
        reservation.setEmail("ada@example.com");
        Delivery<CancellationFeeModel> fee = new Delivery<>();
        new GetCancellationFeeRoutine(manager, fee, reservation).run();
        assertEquals(150f, fee.result().getCancellationFee(), 0.01);
        Delivery<CancelReservationModel> cancel = new Delivery<>();
        new CancelReservationRoutine(manager, cancel, reservation).run();
        assertTrue(cancel.result().isCancelled());
        Delivery<CancellationFeeModel> again = new Delivery<>();
        new GetCancellationFeeRoutine(manager, again, reservation).run();
        assertEquals("This reservation is already cancelled.", again.error().getSingleLocalizedMessage());
    }

    private List<FlightTripModel> searchTrips() {
        FlightSearchPostModel post = new FlightSearchPostModel();
        post.setCurrencyCode("USD");
        FlightPassengersModel passengers = new FlightPassengersModel();
        passengers.setAdults(1);
        post.setPassengers(passengers);
        FlightSegmentPostModel segment = new FlightSegmentPostModel();
        segment.setSeqNumber(1);
        segment.setDepartureAirportCode("JFK");
        segment.setArrivalAirportCode("CDG");
        segment.setDepartureDate(day(30));
        post.getSegments().add(segment);
        Delivery<List<FlightTripModel>> trips = new Delivery<>();
        new FlightSearchRoutine(manager, trips, post).run();
        return trips.result();
    }

    /** As FlightCheckoutPaymentActivity: MPI session, the card page, a card token, then the booking. */
    private BookingModel bookFlight(String email) throws Exception {
        FlightTripModel trip = searchTrips().get(0);
        FlightPassengerInfoModel passenger = new FlightPassengerInfoModel();
        passenger.setFirstName("Ada");
        passenger.setLastName("Lind");
        passenger.setEmailAddress(email);
        passenger.setGender("Female");
        passenger.setDateOfBirth("1990-04-01");
        FlightCheckoutModel checkout = new FlightCheckoutModel();
        checkout.setCurrency(trip.getCurrencyCode());
        checkout.setPrice(trip.getTotalPrice());
        checkout.setTripId(trip.getId());
        checkout.getPassengers().add(passenger);

        MPISessionModel session = new MPISessionModel();
        session.setAmount(trip.getTotalPrice());
        session.setCurrency(trip.getCurrencyCode());
        CheckoutTravelerModel traveler = new CheckoutTravelerModel();
        traveler.setFirstName("Ada");
        traveler.setLastName("Lind");
        traveler.setEmail(email);
        session.setTraveler(traveler);
        session.setSource("BOOK");
        Delivery<MPISessionResultModel> mpi = new Delivery<>();
        new MPISessionRoutine(manager, mpi, session).run();
        String page = mpi.result().getMPIUrl();

        assertEquals("ValidationError", enterCard(page, "4111111111111111"));
        Delivery<MPICcTokenModel> declined = new Delivery<>();
        new MPICcTokenRoutine(manager, declined, mpi.result().getMPISessionToken()).run();
        assertEquals("1113", declined.error().getErrorCode());

        Backend.acceptPayments(true);
        Delivery<MPICcTokenModel> card = new Delivery<>();
        new MPICcTokenRoutine(manager, card, enterCard(page, "4111111111111111")).run();
        checkout.setCreditCardToken(card.result().getCcToken());
        Delivery<BookingModel> booked = new Delivery<>();
        new FlightBookRoutine(manager, booked, checkout).run();
        return booked.result();
    }
}
