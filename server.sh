#!/usr/bin/env bash
# Starts and stops the application server (Payara Server 5), its H2 database and the five wars.
#   ./server.sh start   unpack Payara under target/ if absent, start H2 and the domain,
#                       create the JDBC and JMS resources, deploy the wars (again)
#   ./server.sh stop    stop the domain and the database
set -euo pipefail
cd "$(dirname "$0")"

PAYARA_VERSION=5.2022.5
PAYARA_HOME="$PWD/target/payara5"
ASADMIN="$PAYARA_HOME/bin/asadmin"
DB_URL='jdbc\:h2\:tcp\://localhost\:9092/./jent'
POOL=JentPool
JDBC_RESOURCES="Order Mfg Supplier Loader Insurance Vehicle Provider"
QUEUES="LoaderQueue LargeOrderQueue BuyerQueue PurchaseOrderQueue ReceiveQueue FulfillOrderQueue"
FACTORIES="LoaderQueueConnectionFactory LargeOrderQueueConnectionFactory BuyerQueueConnectionFactory
 PurchaseQueueConnectionFactory ReceiveQueueConnectionFactory FulfillOrderQueueConnectionFactory"
OPENS="java.math java.io java.util java.lang java.net"
# module folder:context root
WARS="specj/target/specj.war:specj emulator/target/emulator.war:emulator
 insurance/target/insurance.war:insurance vehicle/target/vehicle.war:vehicle
 agents/target/agents.war:agents"

install_payara() {
    if [ ! -x "$ASADMIN" ]; then
        mvn -B -q -N org.apache.maven.plugins:maven-dependency-plugin:3.6.0:unpack \
            -Dartifact=fish.payara.distributions:payara:$PAYARA_VERSION:zip -DoutputDirectory=target
        chmod +x "$PAYARA_HOME"/bin/* "$PAYARA_HOME"/glassfish/bin/*
    fi
}

# creates a resource unless one of that name is listed already: list-command name create-command...
ensure() {
    local list=$1 name=$2; shift 2
    "$ASADMIN" "$list" 2>/dev/null | grep -qx "$name" || "$ASADMIN" "$@"
}

start() {
    install_payara
    # the database files (./jent) lie in the folder H2 starts in
    mkdir -p target/db
    (cd target/db && "$ASADMIN" start-database --dbhost localhost --dbport 9092 --dbhome . >/dev/null 2>&1) \
        || echo "H2 is running already"
    "$ASADMIN" list-domains | grep -q "domain1 running" || "$ASADMIN" start-domain

    local restart=false
    for pkg in $OPENS; do
        if ! "$ASADMIN" list-jvm-options | grep -q -- "^--add-opens=java.base/$pkg=ALL-UNNAMED"; then
            "$ASADMIN" create-jvm-options "\-\-add-opens=java.base/$pkg=ALL-UNNAMED"
            restart=true
        fi
    done
    $restart && "$ASADMIN" restart-domain

    ensure list-jdbc-connection-pools $POOL create-jdbc-connection-pool \
        --datasourceclassname org.h2.jdbcx.JdbcDataSource --restype javax.sql.DataSource \
        --property "url=$DB_URL:user=jent:password=jent" $POOL
    for name in $JDBC_RESOURCES; do
        ensure list-jdbc-resources "jdbc/$name" create-jdbc-resource --connectionpoolid $POOL "jdbc/$name"
    done
    for queue in $QUEUES; do
        ensure list-jms-resources "jms/$queue" create-jms-resource --restype javax.jms.Queue \
            --property "Name=$queue" "jms/$queue"
    done
    for factory in $FACTORIES; do
        ensure list-jms-resources "jms/$factory" create-jms-resource \
            --restype javax.jms.QueueConnectionFactory "jms/$factory"
    done

    for war in $WARS; do
        "$ASADMIN" deploy --force=true --contextroot "/${war#*:}" --name "${war#*:}" "${war%:*}"
    done
}

stop() {
    if [ -x "$ASADMIN" ]; then
        "$ASADMIN" stop-domain || true
        "$ASADMIN" stop-database --dbhost localhost --dbport 9092 || true
    fi
}

case "${1:-}" in
    start) start ;;
    stop) stop ;;
    *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
