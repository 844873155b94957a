#!/usr/bin/env bash
# The backend stand-in's TLS certificate and the run's name resolution, made before the tests start (the app builds its
# HTTP clients, and so reads the trust store, as soon as it is created): in DIR, server.p12 (the stand-in's key and a
# certificate for the seed's host names and localhost), truststore.p12 (that certificate, which the tests' JVM trusts)
# and hosts (those names at ADDRESS, a loopback address, for -Djdk.net.hosts.file). The certificate is made once; delete
# DIR to make it anew.
# args: DIR SEED ADDRESS
set -euo pipefail
DIR=$1 SEED=$2 ADDRESS=$3
mkdir -p "$DIR"
hosts=$(tr -d '\n' < "$SEED" | grep -oE '"hosts": *\[[^]]*\]' | grep -oE '"[A-Za-z0-9.-]+"' | tail -n +2 | tr -d '"' | tr '\n' ' ')
{ echo "127.0.0.1 localhost"; echo "$ADDRESS $hosts"; } > "$DIR/hosts"
[ -f "$DIR/truststore.p12" ] && exit 0
san=$(for h in $hosts localhost; do printf 'dns:%s,' "$h"; done)
cd "$DIR"
rm -f server.p12 standin.cer
keytool -genkeypair -alias standin -keyalg EC -groupname secp256r1 -validity 3650 -dname CN=stand-in -ext "san=${san%,}" \
  -keystore server.p12 -storetype PKCS12 -storepass standin -keypass standin
keytool -exportcert -alias standin -keystore server.p12 -storepass standin -file standin.cer
keytool -importcert -noprompt -alias standin -file standin.cer -keystore truststore.p12 -storetype PKCS12 -storepass standin
