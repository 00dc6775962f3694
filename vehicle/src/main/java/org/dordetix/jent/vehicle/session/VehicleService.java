/*
 * Stateless session bean that reads and writes VehicleDescription entities through the Vehicle
 * persistence unit. Most lookups run named queries defined with the entity and return their result
 * lists directly. search builds a criteria query from whichever template fields are set,
 * getVehicle loads one entity by id, and addVehicles persists a batch within the container-managed
 * transaction of the call.
 */
package org.dordetix.jent.vehicle.session;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.common.vehicle.entity.VehicleDescription;

@Stateless
@LocalBean
public class VehicleService {

	/**
	 * Injected by the container and bound to the transaction the container opens for each business
	 * method call.
	 */
	@PersistenceContext(unitName = "Vehicle")
	private EntityManager em;
	
	public List<Integer> getYears()
	{	
		return em.createNamedQuery("VehicleDescription.distinctYears",Integer.class).getResultList();
	}
	
	public List<String> getTransmissions()
	{	
		return em.createNamedQuery("VehicleDescription.distinctTransmissions",String.class).getResultList();
	}
	
	public List<String> getDrivetrain()
	{	
		return em.createNamedQuery("VehicleDescription.distinctDrivetrain",String.class).getResultList();
	}
	
	public List<String> getVClass()
	{	
		return em.createNamedQuery("VehicleDescription.distinctVClass",String.class).getResultList();
	}
	
	public List<String> getMakes()
	{	
		return em.createNamedQuery("VehicleDescription.distinctMakes",String.class).getResultList();
	}
	
	public List<String> getModels(String make)
	{	
		TypedQuery<String> query = em.createNamedQuery("VehicleDescription.distinctModels",String.class);
		// The make is bound to the named parameter m of the distinctModels query.
		query.setParameter("m", make);
		return query.getResultList();
	}
	
	public long getCount() {
		return Utils.count(em, VehicleDescription.class);
	}

	/**
	 * Builds one equality predicate per set field and passes them all to where, which ANDs them;
	 * e.g. make=Ford and year=2015 gives make = 'Ford' AND year = 2015. Null strings and a year of
	 * 0 mean no filter, so an empty template matches every row.
	 */
	public List<VehicleDescription> search(VehicleDescription searchFields) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<VehicleDescription> query = builder.createQuery(VehicleDescription.class);
		
		Root<VehicleDescription> vehicle = query.from(VehicleDescription.class);
		  
	  	List<Predicate> predicates = new ArrayList<>();
	
		
		if (searchFields.getMake() != null) {
			predicates.add(builder.equal(vehicle.<String>get("make"), (searchFields.getMake())));
		}
		if (searchFields.getModel() != null) {
			predicates.add(builder.equal(vehicle.<String>get("model"), (searchFields.getModel())));			
		}
		if (searchFields.getYear() != 0) {
			predicates.add(builder.equal(vehicle.<Integer>get("year"), (searchFields.getYear())));
		}
		if (searchFields.getTransmission() != null) {
			predicates.add(builder.equal(vehicle.<String>get("transmission"), (searchFields.getTransmission())));
		}
		
		if (searchFields.getDrivetrain() != null) {
			predicates.add(builder.equal(vehicle.<String>get("drivetrain"), (searchFields.getDrivetrain())));	
		}	
		if (searchFields.getVclass() != null) {
			predicates.add(builder.equal(vehicle.<String>get("vclass"), (searchFields.getVclass())));	
		}	

		// An empty predicate array leaves the query with no restriction.
		query.where(predicates.toArray(new Predicate[predicates.size()]));
		return em.createQuery(query).getResultList();	  		
	}		
	
	public VehicleDescription getVehicle(Long id)
	{	
		// em.find returns null when no entity has this id.
		return em.find(VehicleDescription.class, id);
	}	
	
	public List<VehicleDescription> getVehicles(List<Long> ids)
	{	
		TypedQuery<VehicleDescription> query = em.createNamedQuery("VehicleDescription.getVdByIds",VehicleDescription.class);
		// The whole list is bound to the single ids parameter of the named query.
		query.setParameter("ids", ids);
		return query.getResultList();
	}	
	
	public List<VehicleDescription> getVehiclesByCategory(Integer category)
	{	
		TypedQuery<VehicleDescription> query = em.createNamedQuery("VehicleDescription.distinctCategory",VehicleDescription.class);
		query.setParameter("category", category);
		return query.getResultList();
	}	
	
	public void addVehicles (List<VehicleDescription> vehicleDescriptions)
	{
		// Each entity becomes managed here and is inserted no later than the commit at the end of
		// the call; an exception from persist escapes to the caller.
		if (vehicleDescriptions.size() > 0)
		{
			for(VehicleDescription vehicleDescription : vehicleDescriptions)
				em.persist(vehicleDescription);
		}
	}
		
}
