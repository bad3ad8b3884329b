// Stand-in for Firebase's event publisher (firebase-components, not served by Maven here): the
// data collection setting keeps one to announce changes; nothing here publishes.
package com.google.firebase.events

interface Publisher
