#!/bin/bash
# Stand-in for the cloud server: makes its TLS certificate (CN and SAN localhost, 127.0.0.1).
# Writes <dir>/server.p12 (the stand-in's key) and <dir>/truststore.p12 (its certificate alone),
# which the tests and the run trust through javax.net.ssl.trustStore. Run by the pom; keeps
# existing files.
# Usage: make-keystore.sh <dir> <keytool>
set -euo pipefail
dir="$1"
keytool="$2"
pass=stand-in
[ -f "$dir/server.p12" ] && [ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/truststore.p12" "$dir/server.crt"
"$keytool" -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=localhost" -ext "SAN=dns:localhost,ip:127.0.0.1" \
  -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass" 2>/dev/null
"$keytool" -exportcert -rfc -alias stand-in -keystore "$dir/server.p12" -storepass "$pass" \
  -file "$dir/server.crt" 2>/dev/null
"$keytool" -importcert -noprompt -alias stand-in -file "$dir/server.crt" \
  -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass "$pass" 2>/dev/null
